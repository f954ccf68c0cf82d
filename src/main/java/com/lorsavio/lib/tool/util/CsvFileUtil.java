/*
 * Writes one record of string fields to a CSV file through CsvWriter, comma-separated and UTF-8
 * encoded; an IOException is printed and not passed on.
 */
package com.lorsavio.lib.tool.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class CsvFileUtil {
    public static void writeCsv(File file, String[] strs) {
        try {
            CsvWriter writer=new CsvWriter(file.getPath(), ',', StandardCharsets.UTF_8, true);
            writer.writeRecord(strs);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

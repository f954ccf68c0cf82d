/*
 * Appends delimited text lines to one file path, reopening the file for every record so that each
 * line is written and closed before writeRecord returns. Values that hold the delimiter, a quote
 * or a line break are quoted, and CRLF ends each line.
 */
package com.lorsavio.lib.tool.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * CSV写入：每条记录写一行并立即写入文件（调用方不关闭writer）
 */
public class CsvWriter {
    private final String path;
    private final char delimiter;
    private final Charset charset;
    /**
     * Starts as the constructor flag and turns true after the first successful write, so only the
     * first record can truncate an existing file.
     */
    private boolean append;

    /**
     * @param append true 追加到已有文件，false 第一条记录覆盖文件
     */
    public CsvWriter(String path, char delimiter, Charset charset, boolean append) {
        this.path = path;
        this.delimiter = delimiter;
        this.charset = charset;
        this.append = append;
    }

    /**
     * A null array writes an empty CRLF line rather than nothing.
     */
    public void writeRecord(String[] values) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                line.append(delimiter);
            }
            line.append(escape(values[i]));
        }
        line.append("\r\n");
        // If opening or writing throws, append is left unchanged, so a retry uses the same
        // overwrite or append mode.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path, append), charset)) {
            writer.write(line.toString());
        }
        append = true;
    }

    /**
     * 含分隔符、引号或换行的值用双引号括起，值中的引号写两次
     */
    private String escape(String value) {
        if (value == null) {
            return "";
        }
        // With delimiter ',', the value a,b becomes "a,b" and the value a"b becomes "a""b"; a
        // plain value is written as is.
        if (value.indexOf(delimiter) >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
            return '"' + value.replace("\"", "\"\"") + '"';
        }
        return value;
    }
}

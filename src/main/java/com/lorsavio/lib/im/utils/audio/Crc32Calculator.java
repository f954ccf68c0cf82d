/*
 * Computes a 32-bit table-driven CRC, most significant bit first, using a 256-entry table built
 * once at class load. Callers pass the running value back in to continue across chunks.
 */
package com.lorsavio.lib.im.utils.audio;

public class Crc32Calculator
{
    public Crc32Calculator()
    {
    }

    public static int updateCrc(int crc, byte buf[], int off, int len)
    {
        // len becomes the end index, so the loop covers buf[off] through buf[off+len-1].
        len += off;
        int ncrc;
        for(ncrc = crc; off < len; off++)
            ncrc = crcTable[ncrc >>> Integer.SIZE - 8 & 255 ^ buf[off] & 255] ^ ncrc << 8;

        return ncrc;
    }

    private static int crcTable[];

    static
    {
        crcTable = new int[256];
        for(int n = 0; n < crcTable.length; n++)
        {
            int ncrc;
            ncrc = n << Integer.SIZE - 8;
            for (int i = 0; i < 8; i++)
                if ((ncrc & 0x80000000) != 0)
                    ncrc = (ncrc << 1) ^ 0x04c11db7;
                else
                    ncrc <<= 1;
            crcTable[n] = ncrc & (0xffffffff);
        }
    }
}

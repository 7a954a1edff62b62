/*
 * GZIP-compresses and decompresses byte arrays entirely in memory.
 */
package com.mh.utils.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩工具类
 *
 */
public class Zip
{
	/**
	 * GZIP压缩
	 * @param data 原始字节数组
	 * @return 压缩后的字节数组
	 */
	public static byte[] compress(byte[] data) throws IOException
	{
		// Null or empty input returns an empty array rather than a GZIP stream, and uncompress
		// maps that back to an empty array.
		if (data == null || data.length == 0)
			return new byte[0];

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream os = new GZIPOutputStream(bos);

		try
		{
			os.write(data);
			os.flush();
		}
		finally
		{
			// Closing the GZIP stream writes its trailer, so bos must be read only after close or
			// the result would be an incomplete stream.
			os.close();
		}

		byte[] dataBytes = bos.toByteArray();
		bos.close();

		return dataBytes;
	}

	/**
	 * GZIP解压缩
	 * @param data 原始字节数组
	 * @return 解压缩后的字节数组
	 */
	public static byte[] uncompress(byte[] data) throws IOException
	{
		if (data == null || data.length == 0)
			return new byte[0];

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		GZIPInputStream ins = new GZIPInputStream(is);

		try
		{
			byte[] temp = new byte[256];

			int offset;
			// read returns -1 at the end of the data; input that is not valid GZIP throws
			// IOException.
			while ((offset = ins.read(temp)) >= 0)
			{
				bos.write(temp, 0, offset);
			}
		}
		finally
		{
			ins.close();
		}

		is.close();
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the written
		// bytes.
		bos.close();

		return bos.toByteArray();
	}
}

/*
 * Writes Bitmaps as PNG files or PNG bytes and fits images under a JPEG byte limit. The byte[]
 * compressBitmap decodes its data and hands the Bitmap to the other overload, which alternates
 * quality steps with halving the size. Only Bitmaps created inside these methods get recycled.
 */
package com.nornetia.gshare.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享图片工具类：保存、转换与压缩。传入空图片时不做任何处理。
 */
public class GShareBitmapUtils
{
	/**
	 * 将图片以PNG格式保存到指定路径。
	 * @param bitmap 图片，为null时不保存
	 * @param strPath 保存路径
	 */
	public static void saveBitmapFile(Bitmap bitmap, String strPath)
	{
		if (bitmap == null || strPath == null)
		{
			return;
		}
		File file = new File(strPath);
		File fileParent = file.getParentFile();
		// A bare file name has no parent, hence the null check.
		if (fileParent != null && !fileParent.exists())
		{
			fileParent.mkdirs();
		}
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * 将图片转换为PNG格式的字节数组。
	 * @param bitmap 图片
	 * @return 字节数组，图片为null时返回null
	 */
	public static byte[] bitmap2Bytes(Bitmap bitmap)
	{
		if (bitmap == null)
		{
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}

	/**
	 * 将图片压缩为不超过nMaxLen字节的JPEG数据：先逐步降低质量，仍超出时再缩小尺寸。
	 * @param bitmap 图片
	 * @param nMaxLen 最大字节数
	 * @return 压缩后的数据，图片为null时返回null
	 */
	public static byte[] compressBitmap(Bitmap bitmap, long nMaxLen)
	{
		if (bitmap == null)
		{
			return null;
		}
		Bitmap bmpCurrent = bitmap;
		while (true)
		{
			byte[] data = null;
			// Tries quality 100, 90, and so on down to 10, stopping at the first result that fits.
			// If none fits, data holds the quality-10 result.
			for (int nQuality = 100; nQuality > 0; nQuality -= 10)
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bmpCurrent.compress(Bitmap.CompressFormat.JPEG, nQuality, bos);
				data = bos.toByteArray();
				if (data.length <= nMaxLen)
				{
					break;
				}
			}
			int nWidth = bmpCurrent.getWidth() / 2;
			int nHeight = bmpCurrent.getHeight() / 2;
			// This also returns when halving would give a zero side, even if data is still too
			// big: a 1×300 bitmap stops at once.
			if (data.length <= nMaxLen || nWidth < 1 || nHeight < 1)
			{
				if (bmpCurrent != bitmap)
				{
					bmpCurrent.recycle();
				}
				return data;
			}
			// 质量最低仍超出时，尺寸减半再试。
			Bitmap bmpScaled = Bitmap.createScaledBitmap(bmpCurrent, nWidth, nHeight, true);
			if (bmpCurrent != bitmap)
			{
				bmpCurrent.recycle();
			}
			// For example, a 1000×800 image still too big at quality 10 is retried at 500×400,
			// starting again from quality 100.
			bmpCurrent = bmpScaled;
		}
	}

	/**
	 * 将图片数据压缩为不超过nMaxLen字节的JPEG数据。
	 * @param data 图片数据
	 * @param nMaxLen 最大字节数
	 * @return 压缩后的数据；数据为null或无法解码时返回null
	 */
	public static byte[] compressBitmap(byte[] data, int nMaxLen)
	{
		if (data == null)
		{
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null)
		{
			return null;
		}
		byte[] result = compressBitmap(bitmap, nMaxLen);
		// The decoded bitmap belongs to this method, so it is recycled here; the int limit widens
		// to long for the Bitmap overload.
		bitmap.recycle();
		return result;
	}
}

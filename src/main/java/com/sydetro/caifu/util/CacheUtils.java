/*
 * Measures, formats and deletes files under cache directories. calculateDirSize walks a directory
 * tree summing file lengths, and getCacheSizeText turns that sum into a two-decimal KB/MB/GB/TB
 * label through formatFileSize. Both deleteDirContents and deleteFileOrDir remove files
 * recursively but leave every directory in place. clearCacheAsync runs the deletion on a new
 * thread and returns at once.
 */
package com.sydetro.caifu.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

    /**
     * 获取缓存大小
     */
	public static long calculateDirSize(File dir)  {
		long size = 0;
		try {
			// listFiles gives null for a path that is not a readable directory. The loop then
			// throws, and the catch returns whatever was summed so far, which is 0 at the top
			// level.
			File[] flist = dir.listFiles();
			for (File file : flist) {
				if (file.isDirectory()) {
					size = size + calculateDirSize(file);
				} else {
					size = size + file.length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

    /**
     * 缓存大小格式化
     *
     * @param size
     */
	public static String formatFileSize(double size)
    {
        // Each step divides by 1024 and stops at the first unit below 1, rounding half-up to two
        // places. For example, 1536 bytes gives 1.5 KB and 0.0015 MB, so the result is "1.50KB".
        // 5242880 bytes gives "5.00MB", and 512 bytes still shows as "0.50KB".
        double kiloByte  = Double.valueOf(size / 1024);
        double megaByte = Double.valueOf(kiloByte / 1024);

        if (megaByte < 1) {
        	return new BigDecimal(Double.toString(kiloByte)).setScale(2,
        			BigDecimal.ROUND_HALF_UP).toPlainString()
        			+ "KB";

        }
        double gigaByte = Double.valueOf(megaByte / 1024);
        if (gigaByte < 1)
        {
            BigDecimal result = new BigDecimal(Double.toString(megaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = Double.valueOf(gigaByte / 1024);
        if (teraBytes < 1)
        {
            BigDecimal result = new BigDecimal(Double.toString(gigaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result = new BigDecimal(teraBytes);
        return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    public static void clearExternalCache(Context context)
    {
        // The external cache is touched only while external storage is mounted; otherwise nothing
        // is deleted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            deleteDirContents(context.getExternalCacheDir());
        }
    }

    /**
     * 清除缓存
     */
    public static void clearCacheAsync(final String path)
    {
    	// Deletion runs on a fresh thread with no callback, so the caller cannot tell when it has
    	// finished.
    	new Thread(new Runnable(){

			@Override
			public void run() {
				deleteDirContents(new File(path));
			}
    		
    	}).start();
    	
    }
    
    /**
     * 获得缓存大小
     * @param path
     */
    public static String getCacheSizeText(File path){
    	return formatFileSize(calculateDirSize(path));
    }

    public static void clearPath(final String path)
    {
    	// A plain file is deleted outright; a directory is only emptied of its files.
    	deleteFileOrDir(new File(path));
    }

    /**
     * 递归删除文件夹目录下的文件，不包括本身
     *
     * @param dir
     *            需要删除的文件目录
     */
    private static void deleteDirContents(File dir)
    {
        if (dir != null && dir.exists())
        {
            // Only plain files are deleted. Subdirectories are descended into but kept, so an
            // emptied tree still has all its folders.
            for (File file : dir.listFiles())
            {
                if (file.isDirectory())
                    deleteDirContents(file);
                else
                    {
                    	file.delete();
                	}
            }
        }
    }

    /**
     * 删除文件；若为目录则递归删除其下的文件，不包括目录本身
     *
     * @param file
     *            需要删除的文件或目录
     */
    private static void deleteFileOrDir(File file)
    {
    	  if (file != null && file.exists())
          {
              if (file.isDirectory())
                  deleteDirContents(file);
              else
                 file.delete();
          }
    }
}

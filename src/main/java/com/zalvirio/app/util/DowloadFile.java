/*
 * Builds storage folders, starts file downloads and unpacks zips, sorts folder listings by name,
 * and deletes folders recursively. Downloads go into a hidden zip folder under external storage,
 * named after the last path segment of the URL. A shared counter in Constants limits starts, and
 * results reach the caller as Handler messages using the UPWMLOAD codes. isFileCreate and
 * isZipFileCreate both overwrite the shared dowloadDir field.
 */
package com.zalvirio.app.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zalvirio.app.config.Constants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipException;

public class DowloadFile {
    static String dir="/.buick/";
    static String dir_zip="/.buickzip/";
    /**
     * Holds whichever folder path isFileCreate or isZipFileCreate built most recently.
     */
    static String dowloadDir;
        /**
        *	UPWMLOAD_ERROR_INTENT 网络链接为空
        *	UPWMLOAD_ERROR_CAEATE 初始化
        *	UPWMLOAD_ERROR_FILE 解析地址错误
        *	UPWMLOAD_ERROR_ZIP 压缩包解压失败
        *	UPWMLOAD_ERROR_SUCCEED 解压成功
        *
        */
        public static final int UPWMLOAD_ERROR_INTENT = 0;
        public static final int UPWMLOAD_ERROR_CAEATE = 1;
        public static final int UPWMLOAD_ERROR_FILE = 2;
        public static final int UPWMLOAD_ERROR_ZIP = 3;
        public static final int UPWMLOAD_ERROR_SUCCEED = 4;
        public static final int UPWMLOAD_NOTFOUND_FILE = 5;
        /**
         * Sent by download when the counter is already at least 1, and no download is started.
         */
        public static final int UPWMLOAD_MAX_NUMBER = 6;
      public static File makeDirs(Context context , String path) {
             File file;

             // The path is used only when external storage is mounted; otherwise the app cache
             // directory is returned and the path is ignored.
             if (Environment.getExternalStorageState().equals(
                     "mounted")) {
                 file = new File(Environment.getExternalStorageDirectory(), path);
             } else {
                 file = context.getCacheDir();
             }

             if (!file.exists()) {
                 file.mkdirs();
             }

             return file;
         }
        public static File isFile(Context context,String file_s) {
             File file=null;
            if (file_s!=null){
              if (isFileCreate(context, file_s)!=null) {
                 int indexOf=file_s.lastIndexOf("/");
                 indexOf++;
              // Keeps the text after the last slash minus its final four characters, e.g.
              // "dl/b.zip" gives "b". A name shorter than four characters after the slash makes
              // substring throw.
              String filePath=isFileCreate(context,file_s).toString()+"/"+file_s.substring(indexOf,file_s.length()-4);
                file=new File(filePath);
                if (file!=null&&file.exists()) {
                   return file;
                }
              }
           }
            return null;
         }
        public static File isFileCreate(Context context,String file_s) {
              // Both arguments are ignored; the folder is always built under external storage,
              // whether or not it is mounted.
              dowloadDir=Environment.getExternalStorageDirectory()+dir;
              File boFile=new File(dowloadDir);
          if (!boFile.exists()) {
          boFile.mkdirs();
            }
           return boFile;
         }
        public static File isZipFileCreate(Context context,String file_s) {
            dowloadDir=Environment.getExternalStorageDirectory()+dir_zip;
            File boFile=new File(dowloadDir);
          if (!boFile.exists()) {
            boFile.mkdirs();
           }
         return boFile;
          }
        /**
         * 获取文件列表
         * */
         public static ArrayList<String> getSortFiles(File fileFolder){
            ArrayList<String> filelist = new ArrayList<String>();
            if(fileFolder.exists()){
                File[] files = fileFolder.listFiles();
                if(files != null && files.length > 0){
                    //封装成文件包装器
                    FileWrapper[] fileWrappers = new FileWrapper[files.length];
                    for(int i=0; i<files.length; i++)
                        fileWrappers[i] = new FileWrapper(files[i]);
                    // Orders the files by FileWrapper.compareTo, a case-insensitive name
                    // comparison.
                    Arrays.sort(fileWrappers);
                    //解包装
                    File[] sortedFiles = new File[fileWrappers.length];
                    for(int i=0;i<sortedFiles.length;i++){
                        sortedFiles[i] = fileWrappers[i].getFile();
                        filelist.add(fileWrappers[i].getFile().getAbsolutePath());
                    }
                }
            }
            // Empty when the folder is missing, unreadable or has no entries.
            return filelist;
        }
       /***
         * @return boolean
         * @param fileStr downloadUrl
         * @param pb  ProgressBar
         * @param  dowloadType 下载类型
         * @param  button 按钮
         * @param  chakanButton 按钮
         * @param  deleteButton 按钮
         */
         public static boolean download(int dowloadType,final Handler handler,Context context ,String fileStr,Button button,Button chakanButton,Button deleteButton,ProgressBar pb){
             if (dowloadType==1) {
             	// Type 1 is allowed only when no download is counted yet; it claims the slot and
             	// swaps the three buttons for the progress bar.
             	if (Constants.COUNTER_CAR_BOOK>=1) {
             		handler.sendEmptyMessage(UPWMLOAD_MAX_NUMBER);
             		return false;
             	}else {
             		Constants.COUNTER_CAR_BOOK=Constants.COUNTER_CAR_BOOK+1;	
             		button.setVisibility(View.GONE);
         			chakanButton.setVisibility(View.GONE);
         			deleteButton.setVisibility(View.GONE);
         			pb.setVisibility(View.VISIBLE);
             	}
             }else {
             	if (dowloadType==0) {
                		// Type 0 is gated on the same book counter but increments the show
                		// counter. Other types skip both checks.
                		if (Constants.COUNTER_CAR_BOOK>=1) {
                 		handler.sendEmptyMessage(UPWMLOAD_MAX_NUMBER);
                 		return false;
                 	  }
                	Constants.COUNTER_CAR_SHOW=Constants.COUNTER_CAR_SHOW+1;	
            	}
             }
              int threadNumber=1;
              pb.setProgress(0);
              int indexOf=fileStr.lastIndexOf("/");
              // substring keeps the leading slash, so the saved file takes the URL's last segment
              // as its name inside the zip folder.
              String filePath = isZipFileCreate(context,fileStr).toString()+fileStr.substring(indexOf);
              File saveFile = new File(filePath);
              if (filePath==null) {
                            handler.sendEmptyMessage(UPWMLOAD_ERROR_INTENT);
                            return false;
              }else {
                          downloadTask task=new downloadTask(handler, fileStr, threadNumber, saveFile, context, button,pb);
                          // The method returns true as soon as start() returns; later outcomes are
                          // reported through the handler.
                          task.start();
              }
            return true; 
        }
        /**
         * 解压
         */
         public static boolean isZip(Context context,File zipFile,String aimPath) throws ZipException, IOException {
          // Only the name of zipFile is used; the file is looked up in the zip folder, whatever
          // directory zipFile names.
          String filePath=isZipFileCreate(context,zipFile.toString()).toString()+zipFile.toString().substring(zipFile.toString().lastIndexOf("/"));
          File saveFile=new File(filePath);
          return ZipUtils.upZipFile(saveFile,aimPath);
         }
        /** 
         * 递归删除文件夹 
         *  
         * @param file 
         *            要删除的根目录 
         * @return true 执行完成 false 出现异常
         */  
         public static boolean  RecursionDeleteFile(File file) {  
             try {  
                 if (file.isFile()) {  
                     file.delete();  
                 } else if (file.isDirectory()) {  
                     File files[] = file.listFiles();
                  	 // An empty or unlistable directory is deleted at once.
                  	 if (files==null||files.length==0) {
                  	 	 file.delete();  
                  	 	return true;
                  	 }
                     for (File f : files) {  
                         RecursionDeleteFile(f);  
                     }  
                         // Children are deleted first, because File.delete cannot remove a
                         // non-empty directory.
                         file.delete();  
                 }  
                 // The results of delete are ignored, so true does not prove anything was removed;
                 // false comes only from an exception. A path that is neither file nor directory
                 // also returns true.
                 return true;  
             } catch (Exception e) {  
                 e.printStackTrace();  
                 return false;
             }  
          }  
}

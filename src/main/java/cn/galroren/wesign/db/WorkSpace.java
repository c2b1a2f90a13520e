/*
 * Manages one account's file area on disk: a root chosen at construction, then per-account tmp,
 * signed, unsigned and seal folders created by initWorkSpace, plus a cache tree under the app's
 * external cache keyed by the account's MD5. All add methods route through addFile, which copies a
 * source path into a folder, optionally renaming on a name clash; the signed, unsigned and seal
 * variants then record the copy through PdfDbManager or SealDBManager with the account from
 * ShareConfigure. initWorkSpace must run before any method that touches the per-account folders or
 * the trash table, since those fields stay null until then.
 */
package cn.galroren.wesign.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import cn.galroren.wesign.base.BaseApplication;
import cn.galroren.wesign.bean.PdfBean;
import cn.galroren.wesign.bean.SealBean;
import cn.galroren.wesign.db.manager.PdfDbManager;
import cn.galroren.wesign.db.manager.SealDBManager;
import cn.galroren.wesign.util.FileUtil;
import cn.galroren.wesign.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class WorkSpace {

	/**
	 * Holds either the hidden .WeSign folder on mounted external storage or the app's internal
	 * files directory.
	 */
	private File rootDir;
	private File userDir;

	/**
	 * These four folders and userDir are assigned only in initWorkSpace.
	 */
	private File tmpDir;
	private File signedDir;
	private File unSignedDir;
	private File sealDir;

	private Context context;
	/**
	 * Limits the filtered listings to the suffixes in signTypes, so only .pdf names pass
	 * getSignedFiles, getUnSignedFiles, getTmpFiles and getCacheFiles.
	 */
	private FileUtil.SupportFilter fileFilter = new FileUtil.SupportFilter();
	private TrashDBHelper trashDbHelper;

	// 支持的文件类型, 之后要加类型写这
	private String[] signTypes = { ".pdf" };

	public WorkSpace(Context context) {
		String sdstate = Environment.getExternalStorageState();
		// Any storage state other than MEDIA_MOUNTED, including read-only, falls back to internal
		// storage.
		if (sdstate.equals(Environment.MEDIA_MOUNTED)) {
			rootDir = new File(Environment.getExternalStorageDirectory()
					+ "/.WeSign");

			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}
		} else {
			rootDir = context.getFilesDir();
		}

		fileFilter.addType(Arrays.asList(signTypes));

		this.context = context;
	}

	/**
	 * 初始化用户的工作空间
	 * 
	 * @param account
	 */
	public void initWorkSpace(String account) {
		// The account string is used directly as a folder name under rootDir, so each account gets
		// its own tree.
		userDir = new File(rootDir, account);
		if (!userDir.exists()) {
			userDir.mkdirs();
		}

		// 临时文件存放处
		tmpDir = new File(userDir, "tmp");
		if (!tmpDir.exists()) {
			tmpDir.mkdirs();
		}

		// 已签名文件放在这
		signedDir = new File(userDir, "signed");
		if (!signedDir.exists()) {
			signedDir.mkdirs();
		}

		// 未签名文件放在这
		unSignedDir = new File(userDir, "unsigned");
		if (!unSignedDir.exists()) {
			unSignedDir.mkdirs();
		}

		// 印章放在这
		sealDir = new File(userDir, "seal");
		if (!sealDir.exists()) {
			sealDir.mkdirs();
		}

		// 就是个数据表
				trashDbHelper = new TrashDBHelper(context, account);
	
	}

	/**
	 * Removes the whole account folder, then clears the trash table.
	 */
	public void deleteWorkSpace() {
		// 删了, 没办法恢复
		FileUtil.deleteFile(userDir);
		trashDbHelper.cleanAll();
	}

	/**
	 * 获取用户已签名已未签名文件列表
	 * 
	 * @return
	 */
	public File[] getAllFiles() {
		// Unlike getSignedFiles, both listings here are unfiltered; the result puts signed entries
		// first, then unsigned, e.g. 2 signed and 3 unsigned give indices 0–1 and 2–4.
		File[] signedFiles = signedDir.listFiles();
		File[] unsignedFiles = unSignedDir.listFiles();

		File[] files = new File[signedFiles.length + unsignedFiles.length];

		for (int i = 0; i < signedFiles.length; i++) {
			files[i] = signedFiles[i];
		}

		for (int i = 0; i < unsignedFiles.length; i++) {
			files[signedFiles.length + i] = unsignedFiles[i];
		}

		return files;
	}

	/**
	 * 获取用户已签名文件列表
	 * 
	 * @return
	 */
	public File[] getSignedFiles() {
		return signedDir.listFiles(fileFilter);
	}

	/**
	 * With isOverWrite false, an existing name gets a timestamp suffix instead of being replaced.
	 * The record is updated to state 1, or inserted when the name has none yet.
	 */
	public File addSignedFile(String from, String fileName,boolean isOverWrite) {
		// A null result from addFile, meaning a missing source or a failed copy, skips the
		// database write.
		File sFile = addFile(from, fileName, signedDir,isOverWrite);
		if (sFile != null) {
			
			PdfBean pdfInfo = new PdfBean();
			PdfDbManager pdm = new PdfDbManager(context);
			ShareConfigure sc = new ShareConfigure(context);
			pdfInfo.setFileName(sFile.getName());
			pdfInfo.setFileOwner(sc.getAccount());
			pdfInfo.setFileSize(FileUtil.getFormatFileSize(sFile));
			pdfInfo.setFilePath(sFile.getPath());
			pdfInfo.setFileState(1);
			pdfInfo.setCreatTime(FileUtil.getFileLastModifiedTime(sFile));
			pdfInfo.setChangeTime(FileUtil.getFileLastModifiedTime(sFile));
			// Keyed on the stored file name only, so an overwrite updates the row already there
			// instead of adding a second one.
			if (pdm.queryFileByName(pdfInfo.getFileName()) == null) {
				pdm.insert(pdfInfo);
			} else {
				pdm.updataFile(pdfInfo);
			}
		}

		return sFile;
	}
	
	/**
	 * 添加已签名的文件
	 */
	public File addSignedFile(String from, String fileName) {

		// Always overwrites, so a repeated name reuses the same path and updates its record.
		File sFile = addFile(from, fileName, signedDir, true);
		if (sFile != null) {
			
			PdfBean pdfInfo = new PdfBean();
			PdfDbManager pdm = new PdfDbManager(context);
			ShareConfigure sc = new ShareConfigure(context);
			pdfInfo.setFileName(sFile.getName());
			pdfInfo.setFileOwner(sc.getAccount());
			pdfInfo.setFileSize(FileUtil.getFormatFileSize(sFile));
			pdfInfo.setFilePath(sFile.getPath());
			pdfInfo.setFileState(1);
			pdfInfo.setCreatTime(FileUtil.getFileLastModifiedTime(sFile));
			pdfInfo.setChangeTime(FileUtil.getFileLastModifiedTime(sFile));
			if (pdm.queryFileByName(pdfInfo.getFileName()) == null) {
				pdm.insert(pdfInfo);
			} else {
				pdm.updataFile(pdfInfo);
			}
		}

		return sFile;
	}


	/**
	 * 获取用户未签名文件列表
	 * 
	 * @return
	 */
	public File[] getUnSignedFiles() {
		return unSignedDir.listFiles(fileFilter);
	}


	/**
	 * 获取缓存文件列表
	 * 
	 * @return
	 */
	public File[] getCacheFiles(String account, String envelopeId) {

		/** 确保缓存目录存在 */
		File defaultCacheFile = BaseApplication.getContext().getExternalCacheDir();
		// No external cache directory is available, so there is nothing to list.
		if (defaultCacheFile == null) {
			return null;
		}
		if(!defaultCacheFile.exists()){
			defaultCacheFile.mkdirs();
		}	
		
		// Builds externalCache/MD5(account)/envelopeId/file/; listFiles on a missing folder yields
		// null rather than an empty array.
		String path = BaseApplication.getContext().getExternalCacheDir().getAbsolutePath()+"/"+MD5Util.makeMD5(account)+"/"+envelopeId+"/file/";

		File cacheFiles = new File(path);
		return cacheFiles.listFiles(fileFilter);
	}
	
	/**
	 * 删除用户下的所有缓存
	 */
	public void deleteCacheByUserId(String account){
		
		/** 确保缓存目录存在 */
		File defaultCacheFile = BaseApplication.getContext().getExternalCacheDir();
		if (defaultCacheFile == null) {
			return;
		}
		if(!defaultCacheFile.exists()){
			defaultCacheFile.mkdirs();
		}	
		// Only the account's MD5 folder is cleared; the folder itself is kept and only its
		// children are deleted.
		String path = BaseApplication.getContext().getExternalCacheDir().getAbsolutePath()+"/"+MD5Util.makeMD5(account);
		File cacheFile = new File(path);
		if (cacheFile.exists()) {
			// 获得目录fileName下的所有文件 、删除
			File[] cacheFiles = cacheFile.listFiles();
			if (cacheFiles != null) {
				for (File file : cacheFiles) {
					// 文件和目录(含其内容)一并删除
					FileUtil.deleteFile(file);
				}
			}
		}
	}

	
	/**
	 * 删除信封缓存
	 */
	public boolean  isDeleteCacheByEnvelope(String account, String envelopeId) {
		// Stays true when there is no cache directory or no envelope folder, so true means
		// "nothing left", not "something was deleted".
		boolean delectState =true;
		/** 确保缓存目录存在 */
		File defaultCacheFile = BaseApplication.getContext().getExternalCacheDir();
		if (defaultCacheFile == null) {
			return delectState;
		}
		if(!defaultCacheFile.exists()){
			defaultCacheFile.mkdirs();
		}	
		String path = BaseApplication.getContext().getExternalCacheDir().getAbsolutePath()+"/"+MD5Util.makeMD5(account)+"/"+envelopeId;
		File envelopeFile = new File(path);
		if (envelopeFile.exists()) {
			// 先改名再删除, 避免同名目录被重新使用
			File f = new File(path+System.currentTimeMillis());
			envelopeFile.renameTo(f);
			FileUtil.deleteFile(f);
			// Failure is reported only when the original path still exists, which covers a rename
			// that did not happen.
			if(envelopeFile.exists()){
				delectState =false;
			}
		}
		return delectState;
	}
	
	
	/**
	 * 添加未签名的文件
	 */
	public File addUnSignedFile(String from, String fileName) {
		// Never overwrites: a clashing name gets a timestamp suffix, so each import yields its own
		// file and row with state 0.
		File unSignedFile = addFile(from, fileName, unSignedDir, false);
		if (unSignedFile != null) {
			
			PdfBean pdfInfo = new PdfBean();
			PdfDbManager pdm = new PdfDbManager(context);
			ShareConfigure sc = new ShareConfigure(context);
			pdfInfo.setFileName(unSignedFile.getName());
			pdfInfo.setFileOwner(sc.getAccount());
			pdfInfo.setFileSize(FileUtil.getFormatFileSize(unSignedFile));
			pdfInfo.setFilePath(unSignedFile.getPath());
			pdfInfo.setFileState(0);
			pdfInfo.setCreatTime(FileUtil.getFileLastModifiedTime(unSignedFile));		
			pdfInfo.setChangeTime(FileUtil.getFileLastModifiedTime(unSignedFile));
			// Unlike the signed variants, there is no lookup first; every successful copy inserts
			// a new row.
			pdm.insert(pdfInfo);
		
		}
		return unSignedFile;
	}

	/**
	 * 添加印章的图片文件
	 */
	public File addSealFile(String from, String fileName) {
		// Like unsigned files, seals keep earlier copies by renaming and insert one row per added
		// image.
		File sealFile = addFile(from, fileName, sealDir, false);
		
		if (sealFile!=null) {
			
			SealDBManager sealDBManager = new SealDBManager(context);
			ShareConfigure sc = new ShareConfigure(context);
			
			SealBean sealBean = new SealBean();
			sealBean.setSealName(sealFile.getName());
			sealBean.setSealOwner(sc.getAccount());
			sealBean.setSealPath(sealFile.getPath());
			sealDBManager.insert(sealBean);
		}
		
		return sealFile;
	}

	/**
	 * 获取用户下的印章图片列表
	 * 
	 * @return
	 */
	public File[] getSealFiles() {
		// Unfiltered, since seal images would not pass the .pdf filter.
		return sealDir.listFiles();
	}

	public File[] getTmpFiles() {
		return tmpDir.listFiles(fileFilter);
	}

	public File addTmpFile(String from, String fileName) {

		// Temporary copies replace an existing file of the same name.
		return addFile(from, fileName, tmpDir, true);
	}
	
	/**
	 * 
	 * @param from		从哪添加
	 * @param fileName	添加的文件名
	 * @param isReplace	多次添加相同文件是否替换
	 * @return
	 */
	public File addTmpFile(String from, String fileName, boolean isReplace) {

		return addFile(from, fileName, tmpDir,isReplace);
	}

	/**
	 * These trash methods forward to the helper built in initWorkSpace for the current account.
	 */
	public TrashDBHelper.FileInfo getFileInfo(String id) {
		return trashDbHelper.getFileInfo(id);
	}

	public void setFileInfo(TrashDBHelper.FileInfo fileInfo) {
		trashDbHelper.setFileInfo(fileInfo);
	}

	public void deleteFileInfo(String id) {
		trashDbHelper.deleteFileInfo(id);
	}

	public TrashDBHelper.SealInfo getSealInfo(String id) {
		return trashDbHelper.getSealInfo(id);
	}
	
	public String getUnsignFilePath(){
		return unSignedDir.getPath();
	}

	public void setSealInfo(TrashDBHelper.SealInfo sealInfo) {
		trashDbHelper.setSealInfo(sealInfo);
	}

	public void deleteSealInfo(String id) {
		trashDbHelper.deleteSealInfo(id);
	}

	public String getSealDir() {
		return sealDir.getAbsolutePath();
	}

	/**
	 * 
	 * @param from		把那个文件复制进来
	 * @param fileName	复制后的文件名
	 * @param desFile	放到哪个目录中
	 * @param isReplace	多次添加相同文件是否替换
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public File addFile(String from, String fileName, File desFile,boolean isReplace) {
		File fromFile = new File(from);
		File gFile = null;
		// A missing source returns null before the destination folder is touched.
		if (!fromFile.exists()) {
			return null;
		} else {
			// 获得封装文件
			gFile = new File(desFile, fileName);
			String nameTemp=fileName;
			
			// isReplace: 目标文件已存在时是否替换
			if (gFile.exists()) {
				if(!isReplace){
					// Builds "name(yyyyMMdd_HHmmss).ext" from the last dot, e.g. "contract.pdf"
					// becomes "contract(...).pdf"; a name without a dot gets the stamp at the end.
					DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String dataString = "(" + df.format(new Date()) + ")"; // 获取当前时间
					int indexSuffix = fileName.lastIndexOf(".");
					if (indexSuffix != -1) {
						String suffix = fileName.substring(indexSuffix,fileName.length());
						String nameNoSuffix = fileName.substring(0, indexSuffix);// 获取后缀前文字。
						nameTemp = nameNoSuffix + dataString + suffix;
					} else {
						nameTemp = fileName + dataString;
					}
					
					gFile = new File(desFile,nameTemp);
				}
				// Runs for both branches whenever the original name existed; in the replace branch
				// the file already exists, so nothing new is created.
				try {
					gFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// On a failed copy, whatever sits at the target path is deleted and null is returned,
			// so callers never receive a half-written file.
			if (!FileUtil.copyFile(fromFile, gFile)) {
				gFile.delete();
				gFile = null;
			}
		}
		return gFile;
	}
}

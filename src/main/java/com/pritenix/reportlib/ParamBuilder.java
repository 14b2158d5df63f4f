/*
 * Wraps the text fields and file paths for one upload. The text map is kept as passed, and only
 * paths that are regular files are copied; for example, a path to a deleted log or to a directory
 * is dropped.
 */
package com.pritenix.reportlib;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * 对基本参数进行封装
 * 
 *
 */
public class ParamBuilder {
	final String TAG = "ParamBuilder";
	
	
	Context mContext;
	HashMap<String, String> paramStrings;
	HashMap<String, String> paramFiles;
	public ParamBuilder(HashMap<String, String> paramStrings,HashMap<String, String> filePaths) {
		paramFiles = new HashMap<String, String>();
		this.paramStrings = paramStrings;
		// 只保留实际存在的文件
		for(String key:filePaths.keySet()){
			String filePath = filePaths.get(key);
			if(new File(filePath).isFile()){
				this.paramFiles.put(key, filePath);
			}
		}
	}	
	
	public HashMap<String, String> getParamFile() {
		return paramFiles;
	}

	public HashMap<String, String> getParamString() {
		return paramStrings;
	}

}

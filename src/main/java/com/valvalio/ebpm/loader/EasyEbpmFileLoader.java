/*
 * Loads process definitions from XML files ending in .bpmn20.xml, found in a directory named by
 * the sop.ebpm.loader.filedir property.
 */
package com.valvalio.ebpm.loader;

import com.valvalio.common.exception.BpmException;
import com.valvalio.common.utils.PropertiesUtil;
import com.valvalio.ebpm.componet.DefinitionBean;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件加载流程定义。
 *
 */
public class EasyEbpmFileLoader extends EasyBpmLoader {

	private static final Logger log =  LoggerFactory.getLogger(EasyEbpmFileLoader.class);
	private static final String NAME_FILESUFFIX = ".bpmn20.xml"; 

	/**
	 * 加载所有流程定义。由子类实现
	 * @return
	 * @throws Exception
	 */
	@Override
	public Map<String, DefinitionBean> loadAllDef() throws Exception {
		String path = PropertiesUtil.getValue("sop.ebpm.loader.filedir");
		log.debug("流程目录："+path);
		// A missing or empty directory property fails with code 6102 before any file access.
		if (StringUtils.isEmpty(path)) {
			throw new BpmException("6102", "哈哈，傻了吧！流程文件存放路径未配置，key=EBPM_FILE_PATH");
		}
		
		File fileDir = new File(path);
		
		// listFiles returns null when the path is not a readable directory, and that case is
		// treated like an empty directory below.
		File[] files = fileDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if(name.endsWith(NAME_FILESUFFIX)) {
					return true;
				}
				return false;
			}});
		
		// Null here leaves the cache empty, so a later init scans the directory again.
		if(files==null||files.length==0) {
			return null;
		}
		
		Map<String, DefinitionBean> defMap = new HashMap<String, DefinitionBean>();
		
		for(File file: files) {
			try {
				DefinitionBean bean = EasyBpmLoaderHelper.loadDefinitionFromXmlFile(file);
				// Entries are keyed by the process id inside each file, not by the file name. When
				// two files share an id, whichever is read last is kept.
				defMap.put(bean.getKey(), bean);
			}catch(Exception ex) {
				// 如果某个流程定义加载失败，不应该影响到其他可用流程的正常运行
				log.error("文件加载失败："+file.getName(), ex);
			}
		}
		
		log.debug("加载结束,共加载{}个流程",defMap.size());
		
		return defMap;
	}

	@Override
	public DefinitionBean loadOneDefByKey(String key) throws Exception {
		String path = PropertiesUtil.getValue("sop.ebpm.loader.filedir");
		
		if (StringUtils.isEmpty(path)) {
			throw new BpmException("6102", "哈哈，傻了吧！流程文件存放路径未配置，key=EBPM_FILE_PATH");
		}

		// 文件名拼接，文件路径结尾,直接拼接文件名
		if (path.endsWith(File.separator)) {
			path += key + NAME_FILESUFFIX;
		} else {
			path += File.separator + key + NAME_FILESUFFIX;
		}
		// 尝试读取文件，存在则返回
		try {
			return EasyBpmLoaderHelper.loadDefinitionFromXmlFile(path);
		} catch (Exception x) {
			// Any read or parse failure, including a missing file, becomes code 6103 carrying the
			// path; the original exception is not attached.
			throw new BpmException("6103", "流程文件加载异常，请检查流程文件是否存在或格式是否正确" + path);
		}
	}

}

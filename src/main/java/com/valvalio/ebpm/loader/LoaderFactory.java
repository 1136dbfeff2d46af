package com.valvalio.ebpm.loader;

import com.valvalio.common.utils.PropertiesUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * eBPM文件工厂类
 *
 */
public class LoaderFactory {
	
	private static final Logger log = LoggerFactory.getLogger(LoaderFactory.class);

	private static EasyBpmLoader easyEbpmLoader = null;

	/**
	 * 获得ebpm对象
	 * @return
	 * @throws Exception
	 */
	public synchronized static EasyBpmLoader getEasyBpmLoader() throws Exception{
		if(easyEbpmLoader!=null) return easyEbpmLoader;
		EasyBpmLoader loader;
		if("file".equalsIgnoreCase(PropertiesUtil.getValue("sop.ebpm.loader"))){
		    loader = new EasyEbpmFileLoader();
		}else{
			loader = new EasyEbpmDbLoader();
		}

		log.debug("loader init");
		loader.init();
		// kept only once init has succeeded, so a failed init is tried again on the next call
		easyEbpmLoader = loader;

		return easyEbpmLoader;
	}

}

/*
 * Loads process definitions from database rows, each holding a key and the definition XML as
 * bytes, and parses them with EasyBpmLoaderHelper.
 */
package com.valvalio.ebpm.loader;

import com.valvalio.dbcomponent.EasySession;
import com.valvalio.dbcomponent.SessionFactoryUtil;
import com.valvalio.ebpm.componet.DefinitionBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EasyEbpmDbLoader extends EasyBpmLoader {

	private static final Logger logger = LoggerFactory.getLogger(EasyEbpmDbLoader.class);

	@Override
	public Map<String, DefinitionBean> loadAllDef() throws Exception {
		EasySession session = SessionFactoryUtil.getEasySession("ebpm");
		logger.debug("加载开始");
		List<Map> list = session.selectAutoClose("ebpm.loadAllBpm",null);
		// Returning null when there are no rows leaves the cache empty, so a later init call
		// queries again.
		if(list==null || list.size()<=0){
			return null;
		}
		
		Map<String, DefinitionBean> defMap = new HashMap<>();
		for(Map map: list){
			// The cache key is the row's BPM_KEY value, not the process id inside the XML.
			String key = (String) map.get("BPM_KEY");
			try{
				String xml = new String((byte[]) map.get("BPM_XML"));
				DefinitionBean bean = EasyBpmLoaderHelper.loadDefinitionFromXmlStr(xml);
				
				defMap.put(key, bean);
			}catch(Exception ex){
				logger.error("流程加载失败:"+key);
			}
		}
		
		logger.debug("加载结束,共加载{}个流程",defMap.size());
		
		return defMap;
	}
	

	@Override
	public DefinitionBean loadOneDefByKey(String bpmKey) throws Exception {
		// Uses the session named sop with the ebpm.loadBpmByKey statement.
		EasySession session = SessionFactoryUtil.getEasySession("sop");
		logger.debug("加载开始: {}",bpmKey);
		Map map = (Map) session.selectOneAutoClose("ebpm.loadBpmByKey",bpmKey);
		// A missing row raises an exception rather than returning null, and parse failures are
		// logged and rethrown with the cause, so this method never returns null.
		if(map == null || map.size()<=0){
			throw new Exception("流程定义未找到:"+bpmKey);
		}
		try{
			String xml = new String((byte[]) map.get("BPM_XML"));
			DefinitionBean bean = EasyBpmLoaderHelper.loadDefinitionFromXmlStr(xml);
			
			logger.debug("加载成功: {}",bpmKey);
			
			return bean;
		}catch(Exception ex){
			logger.error("流程加载失败:"+bpmKey,ex);
			throw new Exception("流程加载失败:"+bpmKey,ex);
		}
	}
}

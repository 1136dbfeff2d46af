/*
 * Keeps process definitions in one static cache shared by every loader instance and subclass. The
 * cache is filled either in bulk through init or one key at a time on a cache miss. Subclasses
 * supply only the two load methods, and a single static lock serialises bulk and single loads.
 */
package com.valvalio.ebpm.loader;

import com.valvalio.ebpm.componet.DefinitionBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 流程加载器。抽象类
 *
 */
public abstract class EasyBpmLoader {

	// 缓存Map
	private static Map<String, DefinitionBean> map = Collections.synchronizedMap(new HashMap<String, DefinitionBean>());
	
	// 锁
	private final static ReentrantLock lock = new ReentrantLock(false);

	/**
	 * 初始化，加载所有流程定义
	 */
	public void init() throws Exception {
		lock.lock();
		try {
			// The bulk load runs only while the cache is empty, so an init call after one that
			// cached something loads nothing.
			if (map.size() == 0) {
				Map<String, DefinitionBean> defMap = loadAllDef();
				if (defMap != null) {
					map.putAll(defMap);
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * 添加缓存
	 * @param key
	 * @param def
	 */
	public void addCache(String key, DefinitionBean def) {
		map.put(key, def);
	}
	
	/**
	 * 获取缓存中的流程定义
	 * @param key
	 * @return 定义未缓存返回null
	 */
	public DefinitionBean getCache(String key) {
		if(map.containsKey(key)) {
			return map.get(key);
		}
		return null;
	}
	/**
	 * 获取流程定义。
	 * @param key
	 * @return
	 */
	public DefinitionBean getDefinitionByKey(String key) throws Exception {
		DefinitionBean bean = getCache(key);
		// 如果未取到缓存
		if(bean==null) {
			lock.lock();
			try {
				// Checked again under the lock because another thread may have loaded the key
				// between the unlocked lookup and taking the lock. A null result is not cached, so
				// a later call attempts the load again.
				if (!map.containsKey(key)) {
					bean = loadOneDefByKey(key);
					if (bean != null) {
						addCache(key, bean);
					}
				} else {
					// 其他线程已加载
					bean = map.get(key);
				}
			}finally {
				lock.unlock();
			}
		}
		return bean;
	}

	/**
	 * 加载所有流程定义。由子类实现
	 * @return
	 * @throws Exception
	 */
	public abstract Map<String, DefinitionBean> loadAllDef() throws Exception;
	
	/**
	 * 加载一个流程定义
	 * @return
	 * @throws Exception
	 */
	public abstract DefinitionBean loadOneDefByKey(String key) throws Exception;
}

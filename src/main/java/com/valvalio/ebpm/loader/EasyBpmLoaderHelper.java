/*
 * Turns a BPMN-style XML document into a DefinitionBean whose node map the engine walks by id.
 * Path strings, File objects and XML strings are each parsed by a reader with external entities
 * and external DTDs turned off, and every path ends in loadDefinitionFromXmlDoc. Nodes are built
 * only from sequenceFlow elements. Each flow's source element decides which node type is created
 * and what its next id is, its target can add an end node, and the flow leaving the start event
 * fixes the start id.
 */
package com.valvalio.ebpm.loader;

import com.valvalio.ebpm.componet.Componet;
import com.valvalio.ebpm.componet.DefinitionBean;
import com.valvalio.ebpm.componet.container.impl.ExclusiveGateway;
import com.valvalio.ebpm.componet.impl.ConditionExpression;
import com.valvalio.ebpm.componet.impl.EndEvent;
import com.valvalio.ebpm.componet.impl.ScriptTask;
import com.valvalio.ebpm.componet.impl.ServiceTask;
import com.valvalio.ebpm.componet.impl.SubProcess;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class EasyBpmLoaderHelper {
	
	// 流程定义
	private final static String TAG_PROCESS = "process";
	
	// 顺序流
	private final static String TAG_SEQUENCE_FLOW = "sequenceFlow";
	
	// 结束节点
	private final static String TAG_ENDEVENT= "endEvent";
	
	// 开始节点
	private final static String TAG_STARTENT = "startEvent";
	
	// 接收节点
	private final static String TAG_RECVTASK = "receiveTask";
	
	// 服务节点
	private final static String TAG_SERVICETASK = "serviceTask";
	
	// 互斥网关
	private final static String TAG_EXCLUSIVE_GATAWAY = "exclusiveGateway";
	
	// 网关表达式
	private final static String TAG_CONDITION_EXPRESSION = "conditionExpression";
	
	// 子流程
	private final static String TAG_SUB_PROCESS = "subProcess";
	
	// 脚本节点
	private final static String TAG_SCRIPT_TASK = "scriptTask";
	 
	/**
	 * Attribute names on a sequenceFlow element that give the id of the node it leaves and the
	 * node it enters.
	 */
	private final static String ATTR_SOURCE_REF = "sourceRef";
	
	private final static String ATTR_TARGET_REF = "targetRef";
	
	private final static Logger log = LoggerFactory.getLogger(EasyBpmLoaderHelper.class);


	public static DefinitionBean loadDefinitionFromXmlFile(String fileFullName) throws  MalformedURLException, DocumentException{
		Document doc = getDocumentFromFile(fileFullName);
		return loadDefinitionFromXmlDoc(doc);
	}

	public static DefinitionBean loadDefinitionFromXmlFile(File file) throws  MalformedURLException, DocumentException{
		Document doc = getDocumentFromFile(file);
		return loadDefinitionFromXmlDoc(doc);
	}

	public static DefinitionBean loadDefinitionFromXmlStr(String xmlStr) throws MalformedURLException, DocumentException{
		Document doc = getDocumentFromXmlStr(xmlStr);
		return loadDefinitionFromXmlDoc(doc);
	}

	private static DefinitionBean loadDefinitionFromXmlDoc(Document doc){


		/*读节点信息*/

		Element procEle =doc.getRootElement().element(TAG_PROCESS);

		DefinitionBean def = new DefinitionBean();

		def.setKey(procEle.attributeValue(Componet.ATTR_ID));

		def.setName(procEle.attributeValue("name"));

		//将节点信息存入
		putNode2Bean(def,procEle);

		log.debug("流程名："+def.getKey());

		return def;
	}

	private static void putNode2Bean(DefinitionBean defBean ,Element procEle){

		//遍历sequenceFlow节点

		List<Element> list = procEle.elements(TAG_SEQUENCE_FLOW);

		// Each flow is handled on its own, so a task with several outgoing flows is rebuilt for
		// each flow and the last flow processed sets its next id. Only gateways collect all their
		// flows. Elements that are never the source of a flow get no node, except end and receive
		// targets.
		for(Element e:list){

			String sourceRef = e.attributeValue(ATTR_SOURCE_REF);
			String targetRef = e.attributeValue(ATTR_TARGET_REF);
			// 来源节点元素
			Element sourceEle = getElementById(procEle, sourceRef);

			Element targetEle = getElementById(procEle,targetRef);

			//结束节点
			if(TAG_ENDEVENT.equals(targetEle.getName())||TAG_RECVTASK.equals(targetEle.getName())) {
				putEndEventBean(defBean,targetRef);
			}
			//开始节点
			if(TAG_STARTENT.equalsIgnoreCase(sourceEle.getName())){
				defBean.setStartId(targetRef);
			}else if(TAG_SERVICETASK.equalsIgnoreCase(sourceEle.getName())){			// 服务节点
				putTaskServiceBean(defBean,sourceEle,targetRef);
			}else if(TAG_EXCLUSIVE_GATAWAY.equalsIgnoreCase(sourceEle.getName())){		// 网关

				// Gateways are keyed by the source id and receive the whole flow element, because
				// the condition sits on the flow, not on the gateway.
				putExclusiveGatewayBean(defBean,e,sourceRef);
			}else if(TAG_SCRIPT_TASK.equalsIgnoreCase(sourceEle.getName())){			// 脚本节点

				putScriptTaskBean(defBean,sourceEle,targetRef);

			}else if(TAG_SUB_PROCESS.equalsIgnoreCase(sourceEle.getName())){			// 子流程

				putSubProcessBean(defBean,sourceEle,targetRef);

			}else{
				log.error("未识别的："+sourceEle.getName());
			}
		}

	}

	/**
	 * 脚本节点
	 * @param defBean
	 * @param e
	 * @param targetId
	 */
	private static void putScriptTaskBean(DefinitionBean defBean,Element e,String targetId){
		ScriptTask scriptBean = new ScriptTask();
		scriptBean.setId(e.attributeValue(Componet.ATTR_ID));
		scriptBean.setName(e.attributeValue("name"));
		// The script body is the text of a child script element, which dom4j returns as null when
		// that child is absent.
		scriptBean.setScript(e.elementText("script"));
		scriptBean.setNextId(targetId);
		defBean.getNodeMap().put(scriptBean.getId(), scriptBean);
	}

	/**
	 * 子流程
	 * @param defBean
	 * @param e
	 * @param targetId
	 */
	private static void putSubProcessBean(DefinitionBean defBean,Element e,String targetId){
		SubProcess spBean = new SubProcess();
		spBean.setId(e.attributeValue(Componet.ATTR_ID));
		spBean.setName(e.attributeValue("name"));
		// Only id, name and next id are taken; nested content of the subProcess element is not
		// read here.
		spBean.setNextId(targetId);
		defBean.getNodeMap().put(spBean.getId(), spBean);
	}


	/**
	 * 设置结束节点
	 * @param defBean
	 * @param endId
	 */
	private static void putEndEventBean(DefinitionBean defBean,String endId){
		// End nodes carry only the id, with no name or next id. A target reached by several flows
		// is replaced each time with an equal node.
		EndEvent endBean = new EndEvent();
		endBean.setId(endId);
		defBean.getNodeMap().put(endId, endBean);
	}


	/**
	 * 网关
	 * @param defBean
	 * @param e
	 * @param exclusiveGatewayId
	 */
	private static void putExclusiveGatewayBean(DefinitionBean defBean,Element e,String exclusiveGatewayId){
		ExclusiveGateway exclusiveGatewayBean;
		// The first flow leaving a gateway creates it; later flows from the same id add to its
		// expression list.
		if(defBean.getNodeMap().containsKey(exclusiveGatewayId)){		// 网关节点已存在
			exclusiveGatewayBean =(ExclusiveGateway) defBean.getNodeMap().get(exclusiveGatewayId);
		}else{
			exclusiveGatewayBean = new ExclusiveGateway();
			exclusiveGatewayBean.setId(exclusiveGatewayId);
			defBean.getNodeMap().put(exclusiveGatewayId, exclusiveGatewayBean);
		}

		ConditionExpression condExpBean  = new ConditionExpression();

		condExpBean.setNextId(e.attributeValue(ATTR_TARGET_REF));

		Element condEle = e.element(TAG_CONDITION_EXPRESSION);

		if(condEle!=null){		// 如果有条件属性

			// A conditionExpression with blank text, or none at all, marks the flow as the default
			// branch, and if several flows qualify, the last one processed wins. The default flow
			// is still added to the list. For flows g→a with condition x>1 and g→b with no
			// condition, the list holds both and the default id is b.
			if(StringUtils.isEmpty(condEle.getTextTrim())){		// 如果条件为空，则表示该条件为默认条件
				exclusiveGatewayBean.setDefaultCondId(condExpBean.getNextId());
			}
			condExpBean.setExpression(condEle.getTextTrim());
			condExpBean.setExpressionType(condEle.attributeValue("type"));
		}else{
			// 如果缺省了条件，则走缺省模式
			exclusiveGatewayBean.setDefaultCondId(condExpBean.getNextId());
		}

		exclusiveGatewayBean.getExpList().add(condExpBean);
	}

	/**
	 * 服务任务
	 * @param defBean
	 * @param e
	 * @param targetId
	 */
	private static void putTaskServiceBean(DefinitionBean defBean ,Element e,String targetId){
		ServiceTask taskBean = new ServiceTask();
		// The behavior string comes from the element's class attribute; EasyTaskEngine fills the
		// same field from a service name.
		taskBean.setBehavior(e.attributeValue("class"));
		taskBean.setId(e.attributeValue(Componet.ATTR_ID));
		taskBean.setName(e.attributeValue("name"));
		taskBean.setNextId(targetId);
		defBean.getNodeMap().put(taskBean.getId(), taskBean);

	}


	/**
	 * 获取元素
	 * @param procEle
	 * @param id
	 * @return
	 */
	private static Element getElementById(Element procEle ,String id){

		// Scans only the direct children of the process element and returns the first whose id
		// matches, or null when none does.
		Iterator<Element> it = procEle.elementIterator();

		while(it.hasNext()){

			Element tempEle = it.next();

			if(id.equals(tempEle.attributeValue(Componet.ATTR_ID))){
				return tempEle;
			}
		}
		return null;
	}


	/**
	 * 根据xml String 获到Document
	 *
	 * @param xmlStr
	 * @return
	 * @throws MalformedURLException
	 * @throws DocumentException
	 */
	public static Document getDocumentFromXmlStr(String xmlStr) throws MalformedURLException, DocumentException {

		// The string is turned into bytes in the platform default charset before parsing.
		ByteArrayInputStream stream  = new ByteArrayInputStream(xmlStr.getBytes());

		SAXReader reader = createReader();

		return reader.read(stream);
	}

	/**
	 * 根据文件名，从xml中解析Documet对象
	 * @param fileName  文件全路径
	 * @return
	 * @throws MalformedURLException
	 * @throws DocumentException
	 */
	public static Document getDocumentFromFile(String fileName) throws MalformedURLException, DocumentException {
		File file = new File(fileName);
		return getDocumentFromFile(file);
	}
	
	/**
	 * 根据文件名，从xml中解析Documet对象
	 * @param file
	 * @return
	 * @throws MalformedURLException
	 * @throws DocumentException
	 */
	public static Document getDocumentFromFile(File file) throws MalformedURLException, DocumentException {
		SAXReader reader = createReader();
		return reader.read(file);
	}

	/**
	 * 创建禁止加载外部实体的解析器
	 * @return
	 * @throws DocumentException
	 */
	private static SAXReader createReader() throws DocumentException {
		// Each reader has three features turned off: external general entities, external parameter
		// entities and loading of external DTDs. A parser that rejects a feature raises
		// SAXException, which is rethrown as DocumentException so callers handle a single
		// exception type.
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException ex) {
			throw new DocumentException(ex.getMessage(), ex);
		}
		return reader;
	}

	/**
	 * Loads a definition from a fixed local path and logs its node map.
	 */
	public static void main(String[] args) throws MalformedURLException, DocumentException {

		DefinitionBean def = EasyBpmLoaderHelper.loadDefinitionFromXmlFile("F://def.xml");
		log.info(def.getNodeMap().toString());

	}
}

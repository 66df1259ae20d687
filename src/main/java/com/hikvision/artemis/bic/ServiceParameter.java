/*
 * Holds process-wide deployment settings in static fields, shared by every caller: the BIC console
 * address and protocol, the BIC directory port, protocol and context, the artemis nginx context
 * and port, the node IP, and whether the deployment is independent. Most fields are public, so
 * code can read and assign them directly or through the static accessors. serverIp, artemisContext
 * and artemisPort have no accessors at all. Apart from the two constants, only
 * independentDeployment (false) and serverIp (null) get explicit values here. Every other field
 * keeps its Java default, null or 0, until something assigns it.
 */
package com.hikvision.artemis.bic;

/**
 * 本服务相关参数
 */
public class ServiceParameter {

	/**
	 * Both constants hold the same value, "artemis".
	 */
	public static final String COMPOENT_ID = "artemis";

	public static final String SERVICE_ID = "artemis";

	/**
	 * Private, unlike most fields here, so only setAgentNo and getAgentNo reach it; it stays null
	 * until set.
	 */
	private static String agentNo;
	
	/**
	 * Also private and reached only through its accessors; null until setInstanceIndex runs.
	 */
	private static String instanceIndex;
	
	/**
	 * 如果CUBE不是独立部署，此信息为控制台代理前的IP地址
	 */
	public static String bicIp;

	/**
	 * 如果CUBE不是独立部署，此信息为控制台代理前的服务地址
	 */
    public static int bicPort;

	/**
	 * http | https
	 */
	public static String bicProtocol;

    /**
     * 是否独立部署 {独立部署：无控制台代理}
     */
    public static boolean independentDeployment = false;

	/**
	 * 所在节点IP
	 */
	public static String serverIp = null;
	

    /**
     * bic服务中心的端口
     */
	public static int bicDirectoryPort;
	
    /**
     * bic服务中心的协议
     */
	public static String bicDirectoryProtocol;
	
    /**
     * bic服务中心的上下文
     */
	public static String bicDirectoryContext;


	/**
	 * artemis服务nginx上下文
	 */
	public static String artemisContext;
	
	/**
	 * artemis服务nginx端口
	 */
	public static int artemisPort;
	

	public static String getAgentNo() {
		return agentNo;
	}

	public static void setAgentNo(String agentNo) {
		ServiceParameter.agentNo = agentNo;
	}

	public static String getInstanceIndex() {
		return instanceIndex;
	}

	public static void setInstanceIndex(String instanceIndex) {
		ServiceParameter.instanceIndex = instanceIndex;
	}

	public static String getBicIp() {
		return bicIp;
	}

	public static void setBicIp(String bicIp) {
		ServiceParameter.bicIp = bicIp;
	}

	public static int getBicPort() {
		return bicPort;
	}

	public static void setBicPort(int bicPort) {
		ServiceParameter.bicPort = bicPort;
	}

	public static String getBicProtocol() {
		return bicProtocol;
	}

	public static void setBicProtocol(String bicProtocol) {
		ServiceParameter.bicProtocol = bicProtocol;
	}

	/**
	 * Reports false unless a setter or a direct assignment has changed the field.
	 */
	public static boolean isIndependentDeployment() {
		return independentDeployment;
	}

	public static void setIndependentDeployment(boolean independentDeployment) {
		ServiceParameter.independentDeployment = independentDeployment;
	}

	
	public static int getBicDirectoryPort() {
		return bicDirectoryPort;
	}

	public static void setBicDirectoryPort(int bicDirectoryPort) {
		ServiceParameter.bicDirectoryPort = bicDirectoryPort;
	}

	public static String getBicDirectoryProtocol() {
		return bicDirectoryProtocol;
	}

	public static void setBicDirectoryProtocol(String bicDirectoryProtocol) {
		ServiceParameter.bicDirectoryProtocol = bicDirectoryProtocol;
	}

	public static String getBicDirectoryContext() {
		return bicDirectoryContext;
	}

	public static void setBicDirectoryContext(String bicDirectoryContext) {
		ServiceParameter.bicDirectoryContext = bicDirectoryContext;
	}
	
	
}

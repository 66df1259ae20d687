/*
 * Supplies the property source that Spring Cloud bootstrap merges into the environment. When
 * bic.config.enabled is false it only records independent-deployment settings. Otherwise it reads
 * config.properties from the classpath and runs a fixed chain of converters over it. Each
 * converter reads instance-keyed entries and writes Spring keys (server, datasource, Redis, MinIO,
 * statistics) back into the same Properties. Several converters also store values in the static
 * ServiceParameter and DatabaseType, which other code reads later.
 */
package com.hikvision.artemis;

import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.artemis.bic.discovery.BicServiceInstance;
import com.hikvision.artemis.bic.discovery.DirectoryService;
import com.hikvision.artemis.common.DatabaseType;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.hikvision.hik.crypt.Authentication;
import com.hikvision.hik.crypt.util.Base64Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.bootstrap.config.PropertySourceLocator;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * 实现PropertySourceLocator接口，可以获取到项目中的环境信息{@link Environment}中的所有参数。包括jvm参数。
 */
@Order(0)
public class BicConfigPropertySourcelocator implements PropertySourceLocator {

    private final static HikGaLogger log = HikGaLoggerFactory.getLogger(BicConfigPropertySourcelocator.class);

    public static final String COMPONET_ID = "artemis";
    public static final String SEPARATOR = ",";

    /**
     * Directory names queried through DirectoryService for the MinIO service and for the cluster
     * proxy that fronts it.
     */
    public static final String MINIO = "minio_minio";
    public static final String NGINX = "cluster_proxy";

    @Autowired
    DirectoryService directoryService;

    @Override
    public PropertySource<?> locate(Environment environment) {
        // Only the value false, in any case, selects independent deployment; a missing or
        // different value loads config.properties.
        String enabled = environment.getProperty("bic.config.enabled");
        if ("false".equalsIgnoreCase(enabled)) {
            Properties properties = new Properties();
            String driver = environment.getProperty("spring.datasource.driver-class-name");
            ServiceParameter.setIndependentDeployment(true);
            log.info("Deployment Independent.");
            // A driver equal to the PostgreSQL driver selects PostgreSQL; any other driver, or
            // none, selects Oracle.
            if (DatabaseType.Name.POSTGRESQL.getDriver().equalsIgnoreCase(driver)){
                DatabaseType.setName(DatabaseType.Name.POSTGRESQL);
            }else{
                DatabaseType.setName(DatabaseType.Name.ORACLE);
            }
            // Token checking is turned off only when no value is configured, so an explicit
            // setting is never overridden.
            if (!environment.containsProperty("hik.ga.service.rest.enableTokenCheck")) {
                properties.put("hik.ga.service.rest.enableTokenCheck", false);
            }

            String context = environment.getProperty("server.context-path");
            Integer port = environment.getProperty("server.port", Integer.class);
            // Ensures a leading slash: "api" becomes "/api" and "/api" is kept.
            // server.context-path must be set, since startsWith is called on it directly.
            ServiceParameter.artemisContext = context.startsWith("/") ? context : "/" + context;
            ServiceParameter.artemisPort = port;

            return new PropertiesPropertySource("independentDeployment", properties);
        }

        return loadConfigProperties();
    }

    /**
     * 从类路径下的properties配置文件中读取配置，并将其转化为Spring可用的类型
     *
     * @return {@link PropertiesPropertySource}
     */
    private PropertiesPropertySource loadConfigProperties() {

        try {
            log.info("Waitting config.properties to generator...");
            // Waits a fixed 3 seconds before reading the file; an interrupt during the wait is
            // logged and an empty source is returned.
            Thread.sleep(3000);
            log.info("------Start loading properties from config.properties-------");
            ClassPathResource resource = new ClassPathResource("config.properties");

            Properties properties = PropertiesLoaderUtils.loadProperties(resource);
            // An empty file skips conversion and falls through to the empty source below.
            if (!properties.isEmpty()) {
                //对读取的属性进行转化
                propertyConverter(properties);
                log.info("------load config.properties successfully------\n");
                return new PropertiesPropertySource("bicConfig", properties);
            }
        } catch (IOException e) {
            log.errorWithErrorCode(ErrorCode.ARTEMIS_ROOT.LOAD_CONFIG_PROPERTIES_IO_ERROR.getCode(), ErrorCode.ARTEMIS_ROOT.LOAD_CONFIG_PROPERTIES_IO_ERROR.getExplain(), e);
        } catch (InterruptedException e) {
            log.errorWithErrorCode(ErrorCode.ARTEMIS_ROOT.LOAD_CONFIG_PROPERTIES_INTERRUPTED_ERROR.getCode(), ErrorCode.ARTEMIS_ROOT.LOAD_CONFIG_PROPERTIES_INTERRUPTED_ERROR.getExplain(), e);
        }

        // Reached after a caught IO or interrupt error or an empty file. Startup continues with an
        // empty bicConfig source. Runtime exceptions thrown by the converters are not caught here
        // and propagate out of locate.
        return new PropertiesPropertySource("bicConfig", new Properties());
    }

    /**
     * properties配置文件转化器
     *
     * @param properties properties
     */
    private void propertyConverter(Properties properties) throws InterruptedException {
        // Server settings are read first, then tuning, database, cache and the ServiceParameter
        // addresses. buildMinio runs after those addresses are stored, and statistics come last.
        // buildMinio's boolean result is ignored here.
        initArtemisServer(properties);
        buildServerConfig(properties);
        buildDbConfig(properties);
        buildCacheConfig(properties);
        buildServiceParameter(properties);
        buildMinio(properties);
        buildStatisticConfig(properties);
    }

    /**
     * 缓存
     *
     * @param properties properties
     */
    private void buildCacheConfig(Properties properties) {
        // The key is built as "artemis" + "cache", giving artemiscache.@instanceList. Only the
        // first listed instance is used.
        String instances[] = getInstance(properties, "cache");
        if (instances != null) {
            String instance = instances[0];
            String cacheIp = properties.getProperty(instance + ".@parent.@ip");
            // A comma in the address is treated as a cluster. For example, "h1:7000,h2:7000" goes
            // to spring.redis.cluster.nodes as given, and no port or password is set in that
            // branch.
            if (cacheIp.contains(SEPARATOR)) {
                properties.setProperty("spring.redis.cluster.nodes", cacheIp);
            } else {
                String cachePort = properties.getProperty(instance + ".@parent.port");
                String cachePassword = properties.getProperty(instance + ".@parent.@password");
                properties.setProperty("spring.redis.host", cacheIp);
                properties.setProperty("spring.redis.port", cachePort);
                // decrypt returns an empty string on failure, so the Redis password can end up
                // empty.
                properties.setProperty("spring.redis.password", decrypt(cachePassword));
            }
        }
    }

    /**
     * 数据库
     *
     * @param properties properties
     */
    private void buildDbConfig(Properties properties) {
        // Reads artemisdb.@instanceList and uses only the first instance's parent entries.
        String instances[] = getInstance(properties, "db");
        if (instances != null) {
            String instance = instances[0];
            String dbComponentId = properties.getProperty(instance + ".@parent.@componentId");
            String dbIp = properties.getProperty(instance + ".@parent.@ip");
            String dbPort = properties.getProperty(instance + ".@parent.port");
            String dbName = properties.getProperty(instance + ".@parent.@dbname");
            String dbUserName = properties.getProperty(instance + ".@parent.@dbusername");
            String dbPassword = properties.getProperty(instance + ".@parent.@dbpassword");
            // All six values must be non-empty. If any is missing, no datasource keys are written
            // and DatabaseType keeps its previous value.
            if (StringUtils.isNoneEmpty(dbComponentId, dbIp, dbPort, dbName, dbUserName, dbPassword)) {
                // A component id containing postgresql selects PostgreSQL; any other id falls to
                // the Oracle branch.
                if (dbComponentId.contains("postgresql")) {
                    DatabaseType.setName(DatabaseType.Name.POSTGRESQL);
                    properties.setProperty("spring.datasource.name", "postgresql");
                    properties.setProperty("spring.datasource.url", "jdbc:postgresql://" + dbIp + ":" + dbPort + "/" + dbName);
                    properties.setProperty("spring.datasource.driver-class-name", "org.postgresql.Driver");
                    properties.setProperty("spring.jpa.properties.hibernate.dialect", "org.hibernate.dialect.PostgreSQL9Dialect");
                    properties.setProperty("spring.datasource.validationQuery", "SELECT 1");
                } else { //default oracle.
                    DatabaseType.setName(DatabaseType.Name.ORACLE);
                    properties.setProperty("spring.datasource.name", "oracle");
                    // The Oracle URL always ends in the SID orcl; dbName is used only in the
                    // PostgreSQL URL.
                    properties.setProperty("spring.datasource.url", "jdbc:oracle:thin:@" + dbIp + ":" + dbPort + ":orcl");
                    properties.setProperty("spring.datasource.driver-class-name", "oracle.jdbc.driver.OracleDriver");
                    properties.setProperty("spring.jpa.properties.hibernate.dialect", "org.hibernate.dialect.Oracle10gDialect");
                    properties.setProperty("spring.datasource.validationQuery", "select 'x' FROM DUAL");
                }
                properties.setProperty("spring.datasource.username", dbUserName);
                properties.setProperty("spring.datasource.password", decrypt(dbPassword));
            }

        }
    }

    /**
     * @param properties properties
     * @param instanceType instanceType
     */
    private String[] getInstance(Properties properties, String instanceType) {
        // The type is appended without a separator, e.g. "artemis" + "db" becomes
        // artemisdb.@instanceList. Splitting on commas merges adjacent separators, so "a,,b" gives
        // [a, b]. Returns null when the key is missing or empty.
        String ins = properties.getProperty(COMPONET_ID + instanceType + ".@instanceList");
        if (StringUtils.isNotEmpty(ins)) {
            return StringUtils.split(ins, SEPARATOR);
        }
        return null;
    }

    /**
     * @param properties properties
     */
    private void initArtemisServer(Properties properties) {
        // Uses artemis.@instanceList and splits it on whitespace, not on the comma separator; only
        // the first name is read.
        String ins = properties.getProperty(COMPONET_ID + ".@instanceList");
        if (StringUtils.isNotEmpty(ins)) {
            String insNames[] = StringUtils.split(ins);
            String insName = insNames[0];
            properties.setProperty("server.ip", properties.getProperty(insName + ".@ip"));
            ServiceParameter.serverIp = properties.getProperty(insName + ".@ip");
            properties.setProperty("server.port", properties.getProperty(insName + ".webPort"));
            // webPort must be a number. A NumberFormatException is not caught by
            // loadConfigProperties and propagates out of locate.
            ServiceParameter.artemisPort = Integer.valueOf(properties.getProperty(insName + ".webPort"));
            properties.setProperty("server.context-path", properties.getProperty(insName + ".@context"));
            String artemisContext = properties.getProperty(insName + ".@context");
            ServiceParameter.artemisContext = artemisContext.startsWith("/") ? artemisContext : "/" + artemisContext;
        }
    }

    /**
     * @param encrypt encrypt
     */
    private String decrypt(String encrypt) {
        // Base64-decodes the value, decrypts it with the hik crypt library and reads the bytes as
        // UTF-8. Any failure is logged and an empty string is returned instead of stopping
        // startup.
        try {
            byte[] decryptData = Authentication.transDataDecrypt(Base64Utils.decodeBase64(encrypt));
            return new String(decryptData, Charset.forName("UTF-8"));
        } catch (Exception e) {
            log.errorWithErrorCode(ErrorCode.ARTEMIS_ROOT.DECRYPT_PASSWORD_ERROR.getCode(), ErrorCode.ARTEMIS_ROOT.DECRYPT_PASSWORD_ERROR.getExplain(), e);
        }
        return "";
    }

    /**
     * @param properties properties
     */
    private void buildServiceParameter(Properties properties) {
        // Unlike config.properties, a missing or unreadable installation.properties throws a
        // RuntimeException that escapes locate.
        ClassPathResource resource = new ClassPathResource("installation.properties");

        Properties installation = null;
        try {
            installation = PropertiesLoaderUtils.loadProperties(resource);
        } catch (IOException e) {
            throw new RuntimeException("load installation.properties error.", e);
        }
        // Both the instance index and the agent number are required; if either is missing, startup
        // stops with a RuntimeException.
        if (!installation.containsKey("artemis.@index")) {
            throw new RuntimeException("The installation.properties diden't contain artemis@index");
        }
        if (!properties.containsKey("@agent.agentNo")) {
            throw new RuntimeException("The config.properties diden't contain @agent.agentNo");
        }

        ServiceParameter.setInstanceIndex(installation.getProperty("artemis.@index"));
        // Exposes the index to the environment as installation.index as well as storing it in
        // ServiceParameter.
        properties.put("installation.index", ServiceParameter.getInstanceIndex());
        ServiceParameter.setAgentNo(properties.getProperty("@agent.agentNo"));

        // The BIC ip, port and protocol must all be present before any of them is stored.
        if (!properties.containsKey("@bic.bic.ip") || !properties.containsKey("@bic.bic.port") || !properties.containsKey("@bic.bic.protocol")) {
            throw new RuntimeException("The config.properties diden't contain @bic.bic.ip/@bic.bic.port/@bic.bic.protocol");
        }
        ServiceParameter.setBicIp(properties.getProperty("@bic.bic.ip"));
        ServiceParameter.setBicPort(Integer.valueOf(properties.getProperty("@bic.bic.port")));
        ServiceParameter.setBicProtocol(properties.getProperty("@bic.bic.protocol"));

        // The directory port is not checked beforehand; if it is missing, Integer.valueOf(null)
        // throws NumberFormatException.
        ServiceParameter.setBicDirectoryPort(Integer.valueOf(properties.getProperty("@bic.serviceDirectory.port")));
        ServiceParameter.setBicDirectoryProtocol(properties.getProperty("@bic.serviceDirectory.protocol"));
        ServiceParameter.setBicDirectoryContext(properties.getProperty("@bic.serviceDirectory.context"));
    }

    /**
     * Returns false when MinIO or the proxy cannot be found. A missing MinIO sets no minio keys,
     * while a missing proxy leaves the endpoints and keys set but no proxyAddress.
     */
    private boolean buildMinio(Properties properties) {
        BicServiceInstance minio_instance = directoryService.queryForInstance(MINIO);
        if (minio_instance == null || minio_instance.getAddress() == null || minio_instance.getAddress().isEmpty()) {
            log.errorWithErrorCode(ErrorCode.BIC_SERVER.NO_MINIO.getCode(), ErrorCode.BIC_SERVER.NO_MINIO.getExplain());
            return false;
        }
        BicServiceInstance.Address address = minio_instance.getAddress().get(0);
        // Both accessKey and secretKey entries must exist. findFirst().get() throws
        // NoSuchElementException otherwise, and that exception is not caught.
        String key = minio_instance.getConfigs().stream().filter(e -> e.getKey().equals("accessKey")).findFirst().get().getValue();
        String secret = minio_instance.getConfigs().stream().filter(e -> e.getKey().equals("secretKey")).findFirst().get().getValue();

        properties.setProperty("minio.server.innerEndpoint", address.getNetprotocol() + "://" + address.getIp() + ":" + address.getPort());
        properties.setProperty("minio.server.endpoint", address.getNetprotocol() + "://" + address.getIp() + ":" + address.getPort());
        properties.setProperty("minio.server.accessKey", key);
        properties.setProperty("minio.server.secretKey", secret);

        BicServiceInstance nginx_instance = directoryService.queryForInstance(NGINX);
        if (nginx_instance == null || nginx_instance.getAddress() == null || nginx_instance.getAddress().isEmpty()) {
            log.errorWithErrorCode(ErrorCode.BIC_SERVER.NO_NGINX.getCode(), ErrorCode.BIC_SERVER.NO_NGINX.getExplain());
            return false;
        }

        StringBuilder nginxBuilder = new StringBuilder();
        for (BicServiceInstance.Address nginx : nginx_instance.getAddress()) {
            // Only addresses keyed webPorts or webPort, in any case, are used; other ports of the
            // proxy are skipped.
            if (!nginx.getKey().equalsIgnoreCase("webPorts") && !nginx.getKey().equalsIgnoreCase("webPort")) {
                continue;
            }
            String addr = nginx.getNetprotocol() + "://" + nginx.getIp() + ":" + nginx.getPort() + "/ngx/proxy?i=";
            if (nginxBuilder.length() != 0) {
                nginxBuilder.append(SEPARATOR);
            }
            nginxBuilder.append(addr);
        }

        properties.setProperty("minio.server.proxyAddress", nginxBuilder.toString());
        log.info("set property minio.server.proxyAddress = {}", nginxBuilder.toString());

        return true;
    }

    /**
     * Copies optional tuning values from the first artemis instance; a blank or missing instance
     * list leaves every default in place.
     */
    private void buildServerConfig(Properties properties) {
        String ins = properties.getProperty(COMPONET_ID + ".@instanceList");
        if (StringUtils.isBlank(ins)) {
            return;
        }
        String insNames[] = StringUtils.split(ins);
        String insName = insNames[0];
        String workerThreads = properties.getProperty(insName + ".workerThreads");
        String maxConnectionsPerHost = properties.getProperty(insName + ".MaxConnectionsPerHost");
        String maxTotalConnections = properties.getProperty(insName + ".MaxTotalConnections");
        String tracer = properties.getProperty(insName + ".tracerEnable");
        String endpoints = properties.getProperty(insName + ".endpointEnbale");
        // A blank value or "0" keeps the Undertow and Ribbon per-host defaults. For the total
        // connection count, "0" is still written.
        if (StringUtils.isNotBlank(workerThreads) && !"0".equals(workerThreads)){
            properties.put("server.undertow.worker-threads",Integer.valueOf(workerThreads));
        }
        if (StringUtils.isNotBlank(maxConnectionsPerHost) && !"0".equals(maxConnectionsPerHost)){
            properties.put("ribbon.MaxConnectionsPerHost",Integer.valueOf(maxConnectionsPerHost));
        }
        if (StringUtils.isNotBlank(maxTotalConnections)){
            properties.put("ribbon.MaxTotalConnections",Integer.valueOf(maxTotalConnections));
        }

        if (StringUtils.isNotBlank(tracer)){
            // Boolean.valueOf yields true only for "true" in any case; any other non-blank text
            // disables the feature.
            properties.put("hik.ga.tracer.enabled",Boolean.valueOf(tracer));
        }

        if (StringUtils.isNotBlank(endpoints)){
            properties.put("endpoints.enabled",Boolean.valueOf(endpoints));
        }

    }

    /**
     * 配置统计参数
     */
    private void buildStatisticConfig(Properties properties) {
        // Copies the statistics cron expression and persistence cycle as plain strings when they
        // are non-blank.
        String ins = properties.getProperty(COMPONET_ID + ".@instanceList");
        if (StringUtils.isBlank(ins)) {
            return;
        }
        String insNames[] = StringUtils.split(ins);
        String insName = insNames[0];

        String cron = properties.getProperty(insName + ".statistic_cron");
        String cycle = properties.getProperty(insName + ".statistic_persistence_cycle");

        if (StringUtils.isNotBlank(cron)){
            properties.put("statistic.cron",cron);
        }

        if (StringUtils.isNotBlank(cycle)){
            properties.put("statistic.persistence.cycle",cycle);
        }

    }

}

import com.alibaba.fastjson.JSON;
import com.hikvision.artemis.sdk.ArtemisHttpUtil;
import com.hikvision.artemis.sdk.config.ArtemisConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls the gateway's APIs through the HTTP client SDK (artemis-http-client), generated ${createTime}.
 * Set the gateway address and the appKey/appSecret of an authorized consumer in main, fill the
 * request beans (entity folder) and run it.
 */
public class ArtemisPostTest_${className} {

	/** The gateway's context path: each API path follows it. */
	private static final String ARTEMIS_PATH = "/artemis";

	${function}

	public static void main(String[] args) {
		ArtemisConfig config = new ArtemisConfig();
		config.setHost("127.0.0.1:8443");
		config.setAppKey("appKey");
		config.setAppSecret("appSecret");
		ArtemisConfig.setDefault(config);
		${result}
	}
}

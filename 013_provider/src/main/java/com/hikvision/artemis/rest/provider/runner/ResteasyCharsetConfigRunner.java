package com.hikvision.artemis.rest.provider.runner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;

import org.apache.james.mime4j.util.CharsetUtil;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * @Description: resteasy charset配置
 */

@Component
public class ResteasyCharsetConfigRunner implements ApplicationRunner {
    @Override
    public void run(ApplicationArguments args) throws Exception {
        // Replaces the static CharsetUtil.US_ASCII with UTF-8 at startup, so mime4j code that
        // reads this constant decodes as UTF-8.
        Field field = CharsetUtil.class.getField("US_ASCII");
        Field modifiers = Field.class.getDeclaredField("modifiers");
        modifiers.setAccessible(true);
        // The final bit is cleared first, because Field.set on a static final field throws
        // IllegalAccessException otherwise.
        modifiers.setInt(field, field.getModifiers() & ~Modifier.FINAL);
        field.setAccessible(true);
        Charset charset = Charset.forName("UTF-8");
        field.set(null, charset);
    }
}

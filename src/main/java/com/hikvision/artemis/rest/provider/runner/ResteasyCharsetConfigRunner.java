package com.hikvision.artemis.rest.provider.runner;

import java.lang.reflect.Field;
import java.nio.charset.Charset;

import org.apache.james.mime4j.util.CharsetUtil;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;
import sun.misc.Unsafe;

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
        // Field.set cannot write a static final field, and JDK 12+ hides Field.modifiers, so the
        // value is written through Unsafe, which does not initialise the class: it is initialised
        // first, or its static initialiser would set US-ASCII back on first use.
        Class.forName(CharsetUtil.class.getName(), true, CharsetUtil.class.getClassLoader());
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        Charset charset = Charset.forName("UTF-8");
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), charset);
    }
}

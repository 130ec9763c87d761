package com.landetia.wx.quartz;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Root Quartz configuration; its only content is the imported I18N directory watcher beans.
 */
@Configuration
@Import({WxSpringQuartzI18NDirectoryWatcherConfig.class})
public class WxSpringQuartzConfig {
}

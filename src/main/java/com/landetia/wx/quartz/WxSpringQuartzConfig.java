package com.landetia.wx.quartz;

import org.quartz.Trigger;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

/**
 * Root Quartz configuration: imports the I18N directory watcher beans and makes the one Quartz
 * scheduler, which runs the triggers of the context. WxSpringQuartzListener gets this same
 * scheduler from StdSchedulerFactory and shuts it down when the web application stops.
 */
@Configuration
@Import({WxSpringQuartzI18NDirectoryWatcherConfig.class})
public class WxSpringQuartzConfig {

    // The name StdSchedulerFactory gives its scheduler by default (org/quartz/quartz.properties in
    // the quartz jar), so that its getScheduler() finds this scheduler in the SchedulerRepository.
    private static final String SCHEDULER_NAME = "DefaultQuartzScheduler";

    @Bean
    public SchedulerFactoryBean schedulerFactoryBean(ObjectProvider<Trigger> triggers) {
        SchedulerFactoryBean schedulerFactory = new SchedulerFactoryBean();
        schedulerFactory.setSchedulerName(SCHEDULER_NAME);
        schedulerFactory.setExposeSchedulerInRepository(true);
        schedulerFactory.setTriggers(triggers.orderedStream().toArray(Trigger[]::new));
        return schedulerFactory;
    }
}

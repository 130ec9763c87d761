/*
 * Sets up a Quartz job that polls a custom I18N directory for changes. directoryWatcherService()
 * builds a watcher from the i18n.custom.directory property, or returns null.
 * i18nDirectoryWatcherJobInvoker() wraps that watcher's processEvents method as a non-concurrent
 * job, falling back to a no-op when the watcher is null. i18nDirectoryWatcherTrigger() fires that
 * job every five seconds after a 25 second delay. Because this is a @Configuration class, the
 * repeated directoryWatcherService() calls go through the Spring proxy and return one shared bean,
 * so the listener and the job use the same watcher.
 */
package com.landetia.wx.quartz;

import com.landetia.wx.common.service.BasicDirectoryWatcherListener;
import com.landetia.wx.common.service.BasicDirectoryWatcherListenerImpl;
import com.landetia.wx.common.service.DirectoryWatcherService;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.quartz.MethodInvokingJobDetailFactoryBean;
import org.springframework.scheduling.quartz.SimpleTriggerFactoryBean;

@Configuration
public class WxSpringQuartzI18NDirectoryWatcherConfig {
  private static final Logger logger = Logger.getLogger(WxSpringQuartzI18NDirectoryWatcherConfig.class.getName());
  
  /**
   * Property name read from the Spring Environment; when it is absent, the watcher bean is null
   * and the job runs the no-op instead.
   */
  public static final String I18N_CUSTOM_DIRECTORY_KEY = "i18n.custom.directory";
  
  @Autowired
  private ApplicationContext applicationContext;
  
  @Autowired
  private Environment environment;

  /**
   * Fallback job target used when no directory watcher service is available.
   */
  @SuppressWarnings("unused")
  private class NoopJob {
    /**
     * Empty target method, so the job and its trigger still exist and fire harmlessly when no
     * watcher could be built.
     */
    public void noop() {
      
    }
  }
  
  //*****************************
  //***** private methods  ********
//**********************************
  
  private BeanFactory beanFactory() {
    return applicationContext.getAutowireCapableBeanFactory();
  }
  

  //**********************
  //***** beans ********
//************************
  
  @Bean
  public SimpleTriggerFactoryBean i18nDirectoryWatcherTrigger() {
    SimpleTriggerFactoryBean trigger = new SimpleTriggerFactoryBean();
    trigger.setJobDetail(i18nDirectoryWatcherJobInvoker().getObject());
    // Values are in milliseconds: the first run is 25 s after the scheduler starts, then one every
    // 5 s, repeating indefinitely since no repeat count is set.
    trigger.setStartDelay(25 * 1000);
    trigger.setRepeatInterval(5 * 1000);
    
    return trigger;
  }
  
  @Bean
  public DirectoryWatcherService directoryWatcherService() {
    String directoryName = environment.getProperty(I18N_CUSTOM_DIRECTORY_KEY);
    // A missing property, a missing directory or a failing constructor each end in null; only an
    // existing directory with a successful constructor yields a watcher.
    if (directoryName != null) {
      logger.info("I18N directory to watch set to " + directoryName);
      File directoryToWatch = new File(directoryName);
      // Existence is checked once, at startup; a directory created later is not picked up until
      // the context is rebuilt.
      if (directoryToWatch.exists()) {
        try {
          return new DirectoryWatcherService(directoryToWatch.toPath(), false);
        } catch (IOException e) {
          // After this warning, control leaves the if block and reaches the final return null
          // below.
          logger.log(Level.WARNING, "Failed creating the directory watcher service: " + e.getMessage(), e);
        }
      } else {
        logger.warning("Missing I18N directory to watch " + directoryName + ". The directory needs to exists at startup for the I18N directory to watch to work.");
        return null;
      }
    }
    logger.info("I18N directory to watch is not set. To set it you need to add the following key in your configuration file: " + I18N_CUSTOM_DIRECTORY_KEY);
    
    return null;
  }
  
  @Bean(name = "i18nDirectoryWatcherListener")
  public BasicDirectoryWatcherListener i18nDirectoryWatcherListener() {
    // Receives the same watcher instance as the job, through the configuration proxy; it may be
    // null.
    return new BasicDirectoryWatcherListenerImpl(directoryWatcherService());
  }
  
  @Bean
  public MethodInvokingJobDetailFactoryBean i18nDirectoryWatcherJobInvoker() {
    DirectoryWatcherService directoryWatcherService = directoryWatcherService();
    MethodInvokingJobDetailFactoryBean jobInvoker = new MethodInvokingJobDetailFactoryBean();
    jobInvoker.setBeanFactory(beanFactory());
    if (directoryWatcherService != null) {
      jobInvoker.setTargetObject(directoryWatcherService);
      jobInvoker.setTargetMethod("processEvents");
    } else {
      jobInvoker.setTargetObject(new NoopJob());
      jobInvoker.setTargetMethod("noop");
    }
    // With concurrency off, a processEvents run longer than the 5 s interval delays the next
    // firing instead of overlapping it.
    jobInvoker.setConcurrent(false);
    jobInvoker.setName("i18nDirectoryWatcherJobInvoker");
    
    return jobInvoker;
  }
}

/*
 * Ties the Quartz scheduler to the web application lifecycle. On start it looks up the scheduler
 * through StdSchedulerFactory and keeps it in a field; on stop it shuts that scheduler down. The
 * lookup returns the scheduler already registered under the default name in the
 * SchedulerRepository, if there is one, or else creates one.
 */
package com.landetia.wx.quartz;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public class WxSpringQuartzListener implements ServletContextListener {
  private static final Logger logger = Logger.getLogger(WxSpringQuartzListener.class.getName());
  
  private Scheduler scheduler = null;
  
  protected Scheduler getScheduler() {
    return scheduler;
  }
  
  protected void setScheduler(Scheduler scheduler) {
    this.scheduler = scheduler;
  }
  
  protected StdSchedulerFactory getStdSchedulerFactory() {
    // Overridable so another factory can be supplied; a fresh factory per call still reaches the
    // same scheduler registered in the repository.
    return new StdSchedulerFactory();
  }

  @Override
  public void contextInitialized(ServletContextEvent sce) {
    logger.info("WxSpringQuartzListener initialized");
    StdSchedulerFactory factory = getStdSchedulerFactory();
    try {
      setScheduler(factory.getScheduler());
    } catch (SchedulerException e) {
      // On failure the field stays null, so contextDestroyed later only logs a warning.
      logger.log(Level.SEVERE, "Quartz Scheduler failed to initialize: " + e.getMessage(), e);
    }
  }
  
  @Override
  public void contextDestroyed(ServletContextEvent sce) {
    logger.info("WxSpringQuartzListener destroyed");
    try {
      if (getScheduler() != null) {
        logger.info("Shutdown scheduler");
        // Passing true waits for currently executing jobs to finish before the call returns.
        getScheduler().shutdown(true);
      } else {
        logger.warning("Scheduler not set");
      }
    } catch (SchedulerException e) {
      logger.log(Level.SEVERE, "Quartz Scheduler failed to shutdown cleanly: " + e.getMessage(), e);
    }
  }

}

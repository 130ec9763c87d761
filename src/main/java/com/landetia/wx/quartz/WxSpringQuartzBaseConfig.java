package com.landetia.wx.quartz;

import com.landetia.platform.webui.observation.cache.service.ObservationCacheUpdater;
import com.landetia.platform.webui.observation.cache.service.UpdateCachedSourcesAdapter;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.quartz.MethodInvokingJobDetailFactoryBean;
import org.springframework.scheduling.quartz.SimpleTriggerFactoryBean;

/**
 * Spring JavaConfig configuration for scheduled Quartz jobs WebUI needs for updating the observation cache.
 */
@Configuration
@ComponentScan(basePackages = {
        "com.landetia.platform.webui.observation.cache.service",
        "com.landetia.vsoweb.service.scheduler"})
public class WxSpringQuartzBaseConfig {

    // Used as the bean name, the qualifier that selects this job for its trigger, and the Quartz
    // job name. It must differ from the observations job name.
    private static final String CACHE_STATIONS_UPDATE_JOB = "cacheStationsUpdateJob";

    private static final String CACHE_OBSERVATIONS_UPDATE_JOB = "cacheObservationsUpdateJob";

    /**
     * Trigger which waits for a start delay and after that periodically invokes the stations update job.
     *
     * @param environment                   injected application environment
     * @param cacheStationsUpdateJobInvoker job detail which updates the cached stations
     * @return trigger which makes the quartz framework to update the cached stations
     */
    @Bean
    public SimpleTriggerFactoryBean cacheStationsUpdateTrigger(
            Environment environment,
            @Qualifier(CACHE_STATIONS_UPDATE_JOB) MethodInvokingJobDetailFactoryBean cacheStationsUpdateJobInvoker) {
        SimpleTriggerFactoryBean trigger = new SimpleTriggerFactoryBean();
        // The factory bean is injected itself, so getObject() is needed to get the JobDetail it
        // built.
        trigger.setJobDetail(cacheStationsUpdateJobInvoker.getObject());
        // Start delay is in milliseconds. The stations job first fires 10 s before the
        // observations job, which starts at 35000.
        trigger.setStartDelay(25000);
        // The interval is in milliseconds and shared with the observations trigger, so both jobs
        // keep the same period. A missing property fails context startup.
        trigger.setRepeatInterval(environment.getRequiredProperty("data.polling.interval", Long.class));

        return trigger;
    }

    @Bean(name = CACHE_STATIONS_UPDATE_JOB)
    public MethodInvokingJobDetailFactoryBean cacheStationsUpdateJob(
            ApplicationContext applicationContext,
            UpdateCachedSourcesAdapter updateCachedSourcesAdapter) {
        MethodInvokingJobDetailFactoryBean cacheStationsUpdateJobInvoker = new MethodInvokingJobDetailFactoryBean();
        cacheStationsUpdateJobInvoker.setBeanFactory(beanFactory(applicationContext));

        cacheStationsUpdateJobInvoker.setTargetObject(updateCachedSourcesAdapter);
        // The method is looked up by name through reflection, so renaming it in the adapter breaks
        // this job.
        cacheStationsUpdateJobInvoker.setTargetMethod("updateCachedSources");
        // Quartz will not start another run of this job while the previous one is still executing.
        cacheStationsUpdateJobInvoker.setConcurrent(false);
        cacheStationsUpdateJobInvoker.setName(CACHE_STATIONS_UPDATE_JOB);

        return cacheStationsUpdateJobInvoker;
    }

    /**
     * Trigger which is invoked to update observation cache
     * @param environment injected application environment
     * @param cacheObservationsUpdateJobInvoker job detail which updates the observation cache
     * @return trigger which makes the quartz framework to update observations
     */
    @Bean
    public SimpleTriggerFactoryBean cacheObservationsUpdateTrigger(
            Environment environment,
            @Qualifier(CACHE_OBSERVATIONS_UPDATE_JOB) MethodInvokingJobDetailFactoryBean cacheObservationsUpdateJobInvoker) {
        SimpleTriggerFactoryBean trigger = new SimpleTriggerFactoryBean();
        trigger.setJobDetail(cacheObservationsUpdateJobInvoker.getObject());
        // This is 10 s after the stations trigger starts.
        trigger.setStartDelay(35000);
        trigger.setRepeatInterval(environment.getRequiredProperty("data.polling.interval", Long.class));

        return trigger;
    }

    @Bean(name = CACHE_OBSERVATIONS_UPDATE_JOB)
    public MethodInvokingJobDetailFactoryBean cacheObservationsUpdateJob(
            ApplicationContext applicationContext,
            ObservationCacheUpdater observationCacheUpdater) {
        MethodInvokingJobDetailFactoryBean cacheObservationsUpdateJobInvoker = new MethodInvokingJobDetailFactoryBean();
        cacheObservationsUpdateJobInvoker.setBeanFactory(beanFactory(applicationContext));

        cacheObservationsUpdateJobInvoker.setTargetObject(observationCacheUpdater);
        cacheObservationsUpdateJobInvoker.setTargetMethod("updateCacheWithLatestObservations");
        // Overlapping firings wait instead of updating the cache in parallel.
        cacheObservationsUpdateJobInvoker.setConcurrent(false);
        cacheObservationsUpdateJobInvoker.setName(CACHE_OBSERVATIONS_UPDATE_JOB);

        return cacheObservationsUpdateJobInvoker;
    }

    // Both job factories get the context's autowire-capable bean factory.
    private BeanFactory beanFactory(ApplicationContext applicationContext) {
        return applicationContext.getAutowireCapableBeanFactory();
    }

}

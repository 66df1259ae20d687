/*
 * Finds plugin implementations through Java's ServiceLoader, with one lookup per plugin interface,
 * and caches the list for each interface so later calls return the same instances. Before caching,
 * newly loaded instances that implement BicAddressAware receive the BIC address and port from
 * ServiceParameter.
 */
package com.hikvision.artemis.zuul.filters.plugin;

import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.artemis.zuul.plugin.core.BicAddressAware;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class ZuulPluginLoader {


  private Map<Class, List> plugins = new HashMap<>();

  public <T> List<T> getPlugins(Class clazz) {
    if (plugins.containsKey(clazz)) {
      return plugins.get(clazz);
    }
    // An interface with no implementations caches an empty list, so it is not looked up again.
    List<T> list = loadPlugins(clazz);
    awareProcess(list);
    plugins.put(clazz, list);
    return list;
  }

  private void awareProcess(List list) {
    if(CollectionUtils.isEmpty(list)){
      return ;
    }
    for(Object o : list){
      if(o instanceof BicAddressAware){
        ((BicAddressAware)o).setBicAddress(ServiceParameter.getBicIp(),ServiceParameter.getBicPort());
      }
    }
  }

  private <T> List<T> loadPlugins(Class clazz) {
    ServiceLoader sl = ServiceLoader.load(clazz);
    List<T> result = new LinkedList<>();
    for (Object o : sl) {
      T t = (T) o;
      result.add(t);
    }
    return result;
  }

  /**
   * Counts the plugins found, over all interfaces looked up.
   */
  public int pluginCount(){
    // Only interfaces already requested through getPlugins add to the sum.
    return plugins.values().stream().mapToInt(List::size).sum();
  }
}

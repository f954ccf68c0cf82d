/*
 * Data holder for one configured JS plugin: its name and class, its exported method names, and the
 * instance created for it. It is filled by JSPluginManager.loadPlugins and stored in that class's
 * shared map.
 */
package com.lorsavio.html.bean;

import com.lorsavio.html.JSPluginManager;
import com.lorsavio.html.interfaces.JSPlugin;

import java.util.HashMap;

public class JSPluginInfo {
        public String pluginName;
        public String pluginClass;
        /**
         * Keyed by exported method name. setExports replaces the whole map.
         */
        public HashMap<String, JSPluginManager.LDJSExportDetail> exports = new HashMap<String, JSPluginManager.LDJSExportDetail>();
        /**
         * Null when the configured class could not be created.
         */
        public JSPlugin instance;
        public HashMap<String, JSPluginManager.LDJSExportDetail> getExports() {
            return exports;
        }
        public JSPlugin getInstance() {
            return instance;
        }
        public String getPluginClass() {
            return pluginClass;
        }
        public String getPluginName() {
            return pluginName;
        }
        public void setExports(HashMap<String, JSPluginManager.LDJSExportDetail> exports) {
            this.exports = exports;
        }
        public void setInstance(JSPlugin instance) {
            this.instance = instance;
        }
        public void setPluginClass(String pluginClass) {
            this.pluginClass = pluginClass;
        }
        public void setPluginName(String pluginName) {
            this.pluginName = pluginName;
        }
        
}

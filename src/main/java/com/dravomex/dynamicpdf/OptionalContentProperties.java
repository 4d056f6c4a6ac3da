package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/**
 * Optional Content Properties
 *
 */
public class OptionalContentProperties {

	private static byte[] ocPropertiesName = new byte[] {79, 67, 80, 114, 111, 112, 101, 114, 116, 105, 101, 115};
	private static byte[] defaultKey = new byte[]{'D'};
	private static byte[] ocgsKey = new byte[] {79, 67, 71, 115};
	private static byte[] configsKey = new byte[] {67, 111, 110, 102, 105, 103, 115};
	
	private DrawableList ocgs = null;
	private ResourceDictionary defaultConfig = null; 
	private ArrayList configs = new ArrayList();
	
	/**
	 * Optional Content Properties constructor.
	 */
	OptionalContentProperties() {
		
	}
	/**
	 * The drawable list of Optional Content Property Group
	 * @return The list of Optional Content Property Group
	 */
	public DrawableList getOcgs() {
		if (this.ocgs == null) {
			this.ocgs = new DrawableList();
		}
		return this.ocgs;
	}
	/**
	 * Paint the groups and default display state to the document.
	 * @param writer
	 */
	void write(DocumentWriter writer) {
		int configCount = configs.size();
		
		writer.writeName(ocPropertiesName);
		writer.writeDictionaryOpen();
		
		writer.writeName(defaultKey);
		writer.writeDictionaryOpen();
		if (defaultConfig != null) {
			defaultConfig.draw(writer);
		}
		writer.writeDictionaryClose();
		
		writer.writeName(ocgsKey);
		writer.writeArrayOpen();
		if(ocgs != null) {
			this.ocgs.draw(writer);
		}
		writer.writeArrayClose();

		if (configCount > 0) {
			writer.writeName(configsKey);
			for (int i= 0, n=configCount; i<n; i++) {
				((ResourceDictionary) configs.get(i)).draw(writer);
			}
		}
		
		writer.writeDictionaryClose();
	}

	void setDefaultConfig(ResourceDictionary config) {
		this.defaultConfig = config;
	}

	/**
	 * Add a configuration to the group
	 * @param config The Configuration Dictionary used to add a new configuration group.
	 */
	public void addConfig(ResourceDictionary config) {
		configs.add(config);
	}
	/**
	 * Get the Configuration Dictionary that defines the default visibility states for the conforming groups 
	 * within the document.
	 * @return The Configuration Dictionary.
	 */
	public ResourceDictionary getDefaultConfig() {
		if (defaultConfig == null) {
			defaultConfig = new ResourceDictionary();
		}
		return defaultConfig;
	}
	
}

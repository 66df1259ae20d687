/*
 * Enumerates four kinds of resource package: language, skin, document and general resource packs.
 */
package com.hikvision.artemis.bic.notify;

public enum ResourceType{
	languagePack,skinPack,documentPack,resourcePack;
}

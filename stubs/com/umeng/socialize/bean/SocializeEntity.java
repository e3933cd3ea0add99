/*
 * Stand-in for the umeng social SDK's SocializeEntity: the entity a share service hands to its post
 * listeners. It holds the service's descriptor (e.g. "com.umeng.share").
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	@Override
	public String toString() {
		return "SocializeEntity[" + descriptor + "]";
	}
}

/*
 * Declares a payload-free event type with no fields and a no-argument constructor.
 */
package com.fenlalix.library.eventBus;

public class LocationChangeEvent {

	public LocationChangeEvent() {
	}

}

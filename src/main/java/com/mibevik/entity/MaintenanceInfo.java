package com.mibevik.entity;

import java.io.Serializable;

/**
 * A car maintenance log entry sent by CircleService.addCarMaintenanceLog.
 */
public class MaintenanceInfo implements Serializable {
	/**
	 * Declares no fields; an instance carries no data of its own.
	 */
	private static final long serialVersionUID = 1L;
}

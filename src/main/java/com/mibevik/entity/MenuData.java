package com.mibevik.entity;

import java.io.Serializable;

/**
 * One menu row sent by the diagnosis engine.
 */
public class MenuData implements Serializable {
	private static final long serialVersionUID = 1L;
}

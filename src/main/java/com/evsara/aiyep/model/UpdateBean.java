/*
 * Serializable class with no fields or methods, so an instance carries no data.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;

public class UpdateBean implements Serializable {
}

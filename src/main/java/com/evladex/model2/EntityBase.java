/*
 * Empty common base that makes each extending entity Serializable.
 */
package com.evladex.model2;

import java.io.Serializable;

public class EntityBase implements Serializable {

}

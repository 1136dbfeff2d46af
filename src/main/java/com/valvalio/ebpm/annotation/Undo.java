/*
 * Names the rollback for a behavior method: either a bare method name, or a class name and method
 * split at the last dot.
 */
package com.valvalio.ebpm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注此方法为与执行方法对应的反向执行方法
 */
@Target(value = { ElementType.METHOD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Undo {

	String value();
}

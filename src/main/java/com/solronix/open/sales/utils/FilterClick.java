package com.solronix.open.sales.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a click method whose repeated clicks FilterOnClickEvent drops where the aspect is woven.
 * The build does not weave, so a marked method runs its clicks unfiltered; the listeners that
 * carry the woven filter do the check themselves.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface FilterClick {
}

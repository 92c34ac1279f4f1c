/*
 * Declares an empty final type with no fields or behaviour.
 */
package com.brilaria.plan.model;

public final class StatBlock {
}

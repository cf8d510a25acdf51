/*
 * Declares an empty final class with no fields or methods.
 */
package com.project.scanproblem.Activity.Helper;

public final class MainHelper$$ExternalSyntheticBackport0 {}

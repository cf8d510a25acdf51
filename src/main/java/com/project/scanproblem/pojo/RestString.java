/*
 * Pins Rest's payload to String, so the type argument is kept on the class.
 */
package com.project.scanproblem.pojo;

public class RestString extends Rest<String> {
}

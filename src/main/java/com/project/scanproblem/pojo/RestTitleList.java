/*
 * Pins Rest's payload to a List of Titles entries.
 */
package com.project.scanproblem.pojo;

import java.util.List;

public class RestTitleList extends Rest<List<Titles>> {
}

package com.nornetia.gameplus.impl.object;

/**
 * The reply of reportRole; its content is not read.
 */
public class ReportRoleResponse {
}

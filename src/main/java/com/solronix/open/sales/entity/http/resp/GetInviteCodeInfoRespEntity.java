package com.solronix.open.sales.entity.http.resp;

/**
 * Information behind an invite code.
 */
public class GetInviteCodeInfoRespEntity {
}

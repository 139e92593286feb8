package com.zenlalio.account.data.dto.assistant;

/**
 * 优惠券，只作列表元素（数量决定红点）
 */
public class CouponDto {
}

package com.zenlalio.account.data.dto.assistant;

/**
 * 礼包，只作列表元素（数量决定红点）
 */
public class GiftBagDto {
}

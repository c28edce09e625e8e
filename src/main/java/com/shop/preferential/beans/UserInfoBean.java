/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.shop.preferential.beans;

public class UserInfoBean {
}

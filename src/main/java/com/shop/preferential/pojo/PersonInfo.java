package com.shop.preferential.pojo;

public class PersonInfo {
}

package com.renvozo.makeupcore.bean.dao;

// SKELETON
public class CountryDao {
}

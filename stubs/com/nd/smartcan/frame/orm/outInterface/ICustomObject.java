package com.nd.smartcan.frame.orm.outInterface;

import com.j256.ormlite.dao.RawRowMapper;

/**
 * Stand-in for the maker's framework interface of the same name: builds the caller's own
 * object from one row of a raw ORM query.
 */
public interface ICustomObject extends RawRowMapper<Object> {
}

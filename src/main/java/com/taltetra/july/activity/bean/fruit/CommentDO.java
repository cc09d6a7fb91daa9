/*
 * Serializable shop-comment type holding only its serial version and no data fields.
 */
package com.taltetra.july.activity.bean.fruit;

import java.io.Serializable;

/**
 * 店铺评论
 */
public class CommentDO implements Serializable {

	private static final long serialVersionUID = 1L;
}

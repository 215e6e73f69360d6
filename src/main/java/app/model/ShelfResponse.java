/*
 * Models a paged bookshelf reply as a status, a message and a ShelfPage that holds the paging
 * counters and the rows of ShelfBook entries. ShelfBook is also built outside a reply, by
 * BookDetail.parseBookShelfItem, which fills only its book fields. All three types are
 * Serializable.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class ShelfResponse implements Serializable {

	private ShelfPage data;
	private String msg;
	private String status;

	public ShelfPage getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public String getStatus() {
		return status;
	}

	public void setData(ShelfPage data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Every counter is a boxed Integer and stays null if it was never set, so unboxing such a
	 * value throws NullPointerException.
	 */
	public static class ShelfPage implements Serializable {

		private Integer currentPage;
		private Integer offset;
		private Integer pageSize;
		private Integer realSize;
		/**
		 * getRows returns this same list, so a caller's changes to it show up in the page.
		 */
		private List<ShelfBook> rows;
		private Integer total;
		private Integer totalPage;

		public Integer getCurrentPage() {
			return currentPage;
		}

		public Integer getOffset() {
			return offset;
		}

		public Integer getPageSize() {
			return pageSize;
		}

		public Integer getRealSize() {
			return realSize;
		}

		public List<ShelfBook> getRows() {
			return rows;
		}

		public Integer getTotal() {
			return total;
		}

		public Integer getTotalPage() {
			return totalPage;
		}

		public void setCurrentPage(Integer currentPage) {
			this.currentPage = currentPage;
		}

		public void setOffset(Integer offset) {
			this.offset = offset;
		}

		public void setPageSize(Integer pageSize) {
			this.pageSize = pageSize;
		}

		public void setRealSize(Integer realSize) {
			this.realSize = realSize;
		}

		public void setRows(List<ShelfBook> rows) {
			this.rows = rows;
		}

		public void setTotal(Integer total) {
			this.total = total;
		}

		public void setTotalPage(Integer totalPage) {
			this.totalPage = totalPage;
		}

		/**
		 * parseBookShelfItem fills bookId from BookDetail.id and leaves id, the entry's own field,
		 * unset.
		 */
		public static class ShelfBook implements Serializable {

			public String anchorNames;
			public String authorNames;
			private String bookCover;
			private Integer bookId;
			private String bookName;
			public Integer bookType;
			private Integer booklistId;
			private String createDatetime;
			private Integer id;
			public boolean isAddType;
			/**
			 * The two open times are typed Object, so callers must check the runtime type before
			 * use. openDatetime has no accessors.
			 */
			private Object lastopenDatetime;
			private Object openDatetime;
			private Integer userId;

			public String getBookCover() {
				return bookCover;
			}

			public Integer getBookId() {
				return bookId;
			}

			public String getBookName() {
				return bookName;
			}

			public String getCreateDatetime() {
				return createDatetime;
			}

			public Integer getId() {
				return id;
			}

			public Object getLastopenDatetime() {
				return lastopenDatetime;
			}

			public Integer getUserId() {
				return userId;
			}

			public void setBookCover(String bookCover) {
				this.bookCover = bookCover;
			}

			/**
			 * The parameter is named id, but it writes bookId, not the id field.
			 */
			public void setBookId(Integer id) {
				bookId = id;
			}

			public void setBookName(String bookName) {
				this.bookName = bookName;
			}

			public void setCreateDatetime(String createDatetime) {
				this.createDatetime = createDatetime;
			}

			public void setId(Integer id) {
				this.id = id;
			}

			public void setLastopenDatetime(Object lastopenDatetime) {
				this.lastopenDatetime = lastopenDatetime;
			}

			public void setUserId(Integer userId) {
				this.userId = userId;
			}
		}
	}
}

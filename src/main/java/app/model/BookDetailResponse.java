/*
 * Models a book-detail reply as a status, a message and a BookDetail payload. BookDetail carries
 * the book's names, prices and media links, lists of BookAuthor people, and a catalog tree of
 * CatalogItem nodes with their BookFile entries. Every class implements Serializable, so instances
 * can go through Java serialization. parseBookShelfItem copies a few fields into a ShelfBook, so a
 * detail record can feed bookshelf code. AppState.currentBook holds one BookDetail.
 */
package app.model;

import app.model.ShelfResponse.ShelfPage.ShelfBook;

import java.io.Serializable;
import java.util.List;

public class BookDetailResponse implements Serializable {

	/**
	 * Stays null until setData is called or deserialization fills it.
	 */
	private BookDetail data;
	private String msg;
	private String status;

	public BookDetail getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public String getStatus() {
		return status;
	}

	public void setData(BookDetail data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The fields are public, so the setters and direct writes change the same state.
	 */
	public static class BookDetail implements Serializable {

		public List<BookAuthor> anchorList;
		public String anchorNames;
		public List<BookAuthor> authorList;
		public String authorNames;
		/**
		 * Boxed fields such as this one can stay null when a value is absent, while int, long and
		 * boolean fields fall back to 0 or false.
		 */
		public Integer bookVip;
		public List<CatalogItem> catalogList;
		public String createTime;
		public String detailImage;
		public int epubFileId;
		public String epubUrl;
		public int fileCount;
		public Integer id;
		public String imageUrl;
		public boolean isAddedToBookShelf;
		public boolean isBuyed;
		public String labelNames;
		public String memo;
		public String modifyTime;
		public String name;
		public int normalPrice;
		public int playCount;
		public long playDuration;
		public String recommendationSentence;
		public String recommendationWord;
		public String resourceUrl;
		public String resourceVersion;
		public Integer saleType;
		public Integer servicesScope;
		public List<BookAuthor> translatorList;
		public String translatorNames;
		public int tryreadingCount;
		public int type;
		public Boolean vipOwn;
		public int vipPrice;

		public String getCreateTime() {
			return createTime;
		}

		public Integer getId() {
			return id;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getMemo() {
			return memo;
		}

		public String getModifyTime() {
			return modifyTime;
		}

		public String getName() {
			return name;
		}

		public int getNormalPrice() {
			return normalPrice;
		}

		public Integer getSaleType() {
			return saleType;
		}

		public Integer getServicesScope() {
			return servicesScope;
		}

		public Boolean getVipOwn() {
			return vipOwn;
		}

		public int getVipPrice() {
			return vipPrice;
		}

		/**
		 * Builds a new ShelfBook from id, imageUrl, name, type, authorNames and anchorNames only.
		 * The ShelfBook's own id, userId and date fields stay unset, and the int type is boxed
		 * into the Integer bookType.
		 */
		public ShelfBook parseBookShelfItem() {
			ShelfBook bookShefItem = new ShelfBook();
			bookShefItem.setBookId(id);
			bookShefItem.setBookCover(imageUrl);
			bookShefItem.setBookName(name);
			bookShefItem.bookType = type;
			bookShefItem.authorNames = authorNames;
			bookShefItem.anchorNames = anchorNames;
			return bookShefItem;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		public void setModifyTime(String modifyTime) {
			this.modifyTime = modifyTime;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNormalPrice(int normalPrice) {
			this.normalPrice = normalPrice;
		}

		public void setSaleType(Integer saleType) {
			this.saleType = saleType;
		}

		public void setServicesScope(Integer servicesScope) {
			this.servicesScope = servicesScope;
		}

		public void setVipOwn(Boolean vipOwn) {
			this.vipOwn = vipOwn;
		}

		public void setVipPrice(int vipPrice) {
			this.vipPrice = vipPrice;
		}
	}

	/**
	 * Element type shared by anchorList, authorList and translatorList.
	 */
	public static class BookAuthor implements Serializable {

		public String countBook;
		public String headImage;
		public Integer id;
		public String memo;
		public String name;
		public int type;
	}

	public static class BookFile implements Serializable {

		/**
		 * A file entry listed in a CatalogItem's fileList.
		 */
		public String fileName;
		public String fileUrl;
		public int id;
	}

	/**
	 * A tree node: childs holds nested items of the same type, so a catalog is walked recursively.
	 * level, parentId and treepath are stored alongside childs, and no code shown here keeps them
	 * in step with it.
	 */
	public static class CatalogItem implements Serializable {

		public Integer bookId;
		public List<CatalogItem> childs;
		public List<BookFile> fileList;
		public Integer id;
		public boolean isHot;
		public boolean isTryreading;
		public int level;
		public int parentId;
		public long playDuration;
		public long readedDuration;
		public int seq;
		public String title;
		public String treepath;
	}
}

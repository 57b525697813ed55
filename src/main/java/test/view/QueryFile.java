/*
 * Holds one query and its comment as a mutable pair that the parser fills through its setters. The
 * two delete methods set their field to an empty string and ignore their argument.
 */
package test.view;

/**
 * A query together with its comment.
 */
public class QueryFile {
	private String comment;
	private String query;
	
	public QueryFile(){
		
	}

	public QueryFile(String query,String comment) {
		this.query = query;
		this.comment=comment;
		
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getComment(){
		return this.comment;
	}
	
	public void setQuery(String query){
		this.query=query;
	}
	
	public String getQuery(){
		return this.query;
	}
	public void deleteComment(String comment) {
		this.comment  = "";
	}
	public void deleteQuery(String query) {
		this.query  = "";
	}
	
}

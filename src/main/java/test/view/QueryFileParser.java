/*
 * Reads a query file and splits it into comment and query pairs. getContent returns the file's
 * text after its first two lines. parse cuts that text at each comment opener, taking the text up
 * to the closing marker as the comment and the rest as the query. main runs both steps on light.q
 * in the working directory.
 */
package test.view;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the query file(.q) parser class
 * 
 *
 */
public class QueryFileParser {
	
	
	/**
	 * get the content of this query file
	 */
	public String getContent(String qFileName){
		StringBuffer content = new StringBuffer("");
		String slashToken = "\\";
		try {
			// Only names containing .q are read here; an empty name and bare current-directory
			// paths are skipped. A read failure is printed, and whatever was read so far is
			// returned.
			if(!qFileName.equals("") && !qFileName.equals(".\\") && !qFileName.equals("./")){
				if(qFileName.contains(".q")){
				BufferedReader reader=new BufferedReader(new FileReader(qFileName));					
				String line=null;
				//skip the first two lines
				reader.readLine();
				reader.readLine();
				while((line=reader.readLine()) != null){
					content.append(line);
					int index;
					// Removes every backslash from the whole buffer built so far, not just from
					// the new line.
					while((index = content.indexOf(slashToken)) != -1){
						content.delete(index, index+1);
					}
					content.append("\n");
				}
				reader.close();
				}else{
					System.out.println("The query file is not exist.");
				}
			}
			// .mtl files are read the same way, but they keep their backslashes.
			if(qFileName.contains(".mtl")){
				BufferedReader reader=new BufferedReader(new FileReader(qFileName));					
				String line=null;
				//skip the first two lines
				reader.readLine();
				reader.readLine();						
				while((line=reader.readLine()) != null){
					content.append(line);
					content.append("\n");
				}	
				reader.close();
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content.toString();
	}
	
	/**
	 * parse the content of the query file
	 */
	public List<QueryFile> parse(String input){
		List<QueryFile> qfList = new ArrayList<QueryFile>();
		String commentStart = "/\\*";
		String commentEnd = "\\*/";
		String[] blocks = input.split(commentStart);
		for(int i=1;i<blocks.length;i++){
			blocks[i] = killReturnToken(blocks[i]);
			String[] commentAndQuery = blocks[i].split(commentEnd, -1);
			QueryFile qf = new QueryFile();
			qf.setComment(commentAndQuery[0]);
			qf.setQuery(commentAndQuery[1]);
			qfList.add(qf);
		}
		return qfList;
	}
	
	/**
	 * kill the return character
	 */
	public static String killReturnToken(String str){
		StringBuffer sb = new StringBuffer(str);
		String token = "\n";
		int index;
		while((index = sb.indexOf(token)) != -1){
			sb.deleteCharAt(index);
		}
		return sb.toString();
	}
	
	public static void main(String[] args) {
		QueryFileParser qfp = new QueryFileParser();
		String tempStr = qfp.getContent("light.q");
		List<QueryFile> l = qfp.parse(tempStr);
		for(int i=0;i<l.size();i++){
			System.out.println(l.get(i).getComment());
			System.out.println(l.get(i).getQuery());
		}
	}
}

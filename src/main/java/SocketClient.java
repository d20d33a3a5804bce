/*
 * Talks to a game server over a MIDP stream connection in a '|'-separated text protocol. Requests
 * are a command number followed by fields, each ended by '|', written raw. Replies arrive framed
 * by a 4-byte big-endian length, and ReaderThread reads each one, parses its first field as a
 * reply code and dispatches it in handleCommand. lastMessage, tokenStart and tokenEnd form a
 * shared cursor that readMessage resets and nextToken advances, so a handler must take its fields
 * in order. onConnect must run before sending, and every handled reply closes the connection.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class SocketClient{
	private DataInputStream input = null;
	private DataOutputStream output = null;
	private ReaderThread reader = null;
	private StreamConnection connection = null;
	private GameCanvas canvas;
	private final String serverUrl = "BillSocket://203.0.113.10:21016";
	private final char fieldSeparator = '|';
	int lastBalance =0;
	//이곳은 command 값을 지정하는 곳입니다.
	private final int cmdLogin =	101;	//로긴
	private final int cmdPlay =		102;   //플레이걸기
	private final int cmdName =		103; 	//유충주 이름
	private final int cmdBuy =		104; 	//돈충전
	private final int cmdMessage =	105; 	//메쎄지전송
	private final int cmdMove = 	111; 	//게임플레이
	private final int cmdQuery =    109;
	private final int cmdHeartbeat =1000; 	//heartbeat 인증
	
	/**
	 * handleCommand switches on the literal numbers these constants hold, so changing a value here
	 * does not change dispatch.
	 */
	private final int replyAck =	301;
	private final int replyBalance =302;
	private final int replyNotice =	303;
	private final int replyWarn =	304;
	private final int replyRank =	305;
	private final int replyLogout =	311;
	private final int replyReset =	306;
	private final int replyBoard =	307;
	private final int replyStart =	351;
	private final int replyEnd =	352;
	private final int replyTurn =	353;
	private final int replyPrize =	354;
	private final int replyRelogin =355;
	
	public final int maxTimeout =  100000;
	public final int readTimeout =  30000;
	
	/**
	 * Set by sendPlay and parsed again when a replyBalance above 100000 arrives.
	 */
	String					playAmount;
	String 					phoneNumber;
	private String				    lastMessage="";
	/**
	 * Cursor into lastMessage: tokenStart is where the next field begins, and tokenEnd is the
	 * index of its closing '|', or -1 when none remains.
	 */
	private int	    tokenStart=0, tokenEnd;
	/**
	 * Set by onConnect once both streams are open and cleared by onDisconnect. ReaderThread reads
	 * only while it is true.
	 */
	boolean					reading;
	/**
	 * Set to null by sendMove and rebuilt by readRank as rows of five text fields.
	 */
	String[][]				rankings;
	String					gameMode="6";
	int						lastRank=0,rankCount=0;
	public SocketClient(GameCanvas canvas) {
	  phoneNumber = loadPhoneNumber();
      System.out.println("phoneNumber ===========> "+phoneNumber);
		this.canvas = canvas;
	}
	
	public String loadPhoneNumber() {
		phoneNumber = "000000000000";
		return phoneNumber.trim();
	}
	public void sendLogin(){
		String s;
		// Every field, including the last, is followed by '|', giving 101|<phone>|.
		s = ""+cmdLogin+fieldSeparator
				 +phoneNumber+fieldSeparator;
		send(s);
	}
	public void sendQuery(){
		String s;
		s = ""+cmdQuery+fieldSeparator
				 +phoneNumber+fieldSeparator
				 +gameMode+fieldSeparator;
		send(s);
	}
	public void sendPlay(String t){
		String s;
		// Kept so the replyBalance handler can subtract it from the reported balance.
		playAmount = t;
		s = ""+cmdPlay+fieldSeparator
				+phoneNumber+fieldSeparator
				+playAmount+fieldSeparator
				+gameMode+fieldSeparator;
		send(s);
	}
	public void sendName(String name){
		String s;
		// A '|' inside the name would add a field boundary, so it is sent as a space.
		s = ""+cmdName+fieldSeparator+phoneNumber+fieldSeparator+name.replace(fieldSeparator, ' ')+fieldSeparator;
		send(s);
	}
	public void sendHeartbeat(){
		String s;
		// The heartbeat carries only the command field, with no phone number.
		s = ""+cmdHeartbeat+fieldSeparator	;	
		send(s);
	}
	public void sendBuy(String s2){
		String s;
		// s2 is inserted unaltered, so a '|' inside it splits it into two fields on the wire.
		s = ""+cmdBuy+fieldSeparator+phoneNumber+fieldSeparator+s2+fieldSeparator;
		send(s);
	}
	public void sendMessage(String targetPhone,String message){
		String s;
		// Both values go out unaltered, so a '|' in either one adds a field boundary.
		s = ""+cmdMessage+fieldSeparator+targetPhone+fieldSeparator+message+fieldSeparator;
		send(s);
	}
	
	public void sendMove(int dir, int span, int subspan){
		String s;
		rankings= null;
		// Example: dir 1, span 2 and subspan 0 in mode 6 give 111|<phone>|6|1|2|0|.
		s =		""+cmdMove+fieldSeparator
				 +phoneNumber+fieldSeparator
				 +gameMode+fieldSeparator
				 +String.valueOf(dir)+fieldSeparator
				 +String.valueOf(span)+fieldSeparator
				 +String.valueOf(subspan)+fieldSeparator;
		send(s);
	}
	
	
	/**
	 * The MIDlet property Server-URL, when set, is used in place of serverUrl (the phone's).
	 */
	public void onConnect() {
		try {
			String url = canvas.midlet.getAppProperty("Server-URL");
			if (url == null) url = serverUrl;
			// If opening the connection or either stream throws, the catch returns with reading
			// unchanged.
			connection = (StreamConnection)Connector.open(url);
			input = connection.openDataInputStream();
			output = connection.openDataOutputStream();
			// One ReaderThread serves every connection: it reads through client.input on each
			// call, so after a reconnect it picks up the new stream.
			if (reader == null) {
				reader = new ReaderThread(this);
				reader.start();
			}
			// Set last so the reader does not call readMessage before input is assigned.
			reading = true;
		}catch(Exception e) {  
		}
	}
	public void onDisconnect() {
		// Cleared before closing so the reader loop stops calling readMessage on the closed
		// streams.
		reading = false;
		try {
			input.close();
			output.close();
			connection.close();
		}catch(Exception e) {  
		}
	}
	
	public void send(String mesg) {
		try {  
			byte[]		body;
			// Uses the platform default encoding and writes no length header, whereas replies
			// arrive with a 4-byte length. Any failure, including output still being null before
			// onConnect, is swallowed and nothing is sent.
			body = mesg.getBytes();
			
			int	totalSize = body.length;
   			output.write(body, 0, totalSize);
   			output.flush();
		}catch(Exception e) {  
		}
	}
	
	
	public static class ReaderThread extends Thread {
		
		
		private final SocketClient client;
		private int		lastCommand	;
		public ReaderThread(SocketClient client) {
			super();                      
			this.client = client;       
		}                                    

		/**
		 * Returns the big-endian length from a 4-byte header, -1 at end of stream or a failed read
		 * and -2 on any other error.
		 */
		public int readLength() {
			int	totalSize;
			byte[]	headerByte;
			try {
				headerByte = this.readFully(4);
				if (headerByte == null) { totalSize = -1; }
				else{
					totalSize = bytesToInt(headerByte);
					}
			} catch (Exception e) { e.printStackTrace();totalSize = -2; 
			}
			return totalSize;
		}
		// 4바이트로 int를 바꾼다
		private int bytesToInt(byte[] data) { 
			// Big-endian: bytes {0, 0, 1, 2} give 1*256 + 2 = 258. Masking with 0xFF keeps a byte
			// such as -1 as 255 instead of sign-extending it.
			int value=0;
			for (int i=0;i<4;i++) {
				value = value << 8 | (data[i]&0xFF);
			}
			return value;             
		}

		// 음수는 비트를 반전한다
		private int toUnsigned(byte b) {
			// Negative bytes become their bitwise complement, so -1 gives 0 and -128 gives 127.
			// Values 0 to 127 are returned as they are.
			return b < 0 ? (~b) : (int)b ;
		}

		/**
		 * rs is allocated before the read, so the loop body runs once: it returns the filled
		 * array, returns null on end of stream or an unlisted error, or throws IOException.
		 */
		public byte[] readFully(int size) throws IOException {
			byte[]     rs = null;     //byte받을 배열 선언 
		    byte[]     buffer;   
			while (rs == null){
		        try{
		            rs = new byte[size];
			        client.input.readFully(rs, 0, size);
		        } catch(EOFException eofe){ //메시지에 처리할 데이터가 없을때
		            return null;
		        } catch (Exception e) {  
		        	String desc = e.getMessage();
		            if(desc == null ) desc = new String("I/O Exception : read null");
		            
		            // For one of these six exact messages, 256 more bytes are read as error text
		            // and the connection is closed before an exception is thrown.
		            if(desc.compareTo("KCEN") == 0
		                    || desc.compareTo("UATO") == 0
		                    || desc.compareTo("UATT") == 0
		                    || desc.compareTo("UAFO") == 0
		                    || desc.compareTo("UAFT") == 0
		                    || desc.compareTo("UAFR") == 0){
		                try{ 
		                    buffer = new byte[256];              //256바이트만큼 버퍼생성
		                    client.input.readFully(buffer, 0, 256);
		                    String errorMsg = new String(buffer);  //넘어온데이터를 텍스트로 변환
		                    client.onDisconnect(); //채널이 끊어진 시점으로 통보함
		                    buffer = null;
		                    throw new IOException(errorMsg);
		                }catch(Exception e2){  
		                	e2.printStackTrace();
		                	client.onDisconnect();    //채널이 끊어진 시점으로 통보함
		                    buffer = null;		                	 
		                    throw new IOException(e.getMessage());
		                }
		            }
		            // Any other failure (a time-out, a reset) leaves the buffer unfilled, so it is
		            // answered as the end of the stream.
		            return null;
		        }
		    }
	        return rs;
	    }
		
		public String readMessage() {
			int	totalSize, readSize=0, rc;
			String msg="";
			byte[]	headerByte, bodyByte;
			headerByte = new byte[4];
			
			try {
				totalSize = this.readLength();
				// Zero or less covers end of stream (-1), a read error (-2) and an empty body. A
				// length with the top bit set comes out negative from bytesToInt and is also
				// rejected.
				if (totalSize <= 0) {return null;}
				
				// 실제로 들어온 만큼만 버퍼를 키운다
				ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
				// Example: totalSize 3000 gives a 1024-byte chunk and reads of at most 1024, 1024
				// and 952 bytes. read may return fewer, and the loop repeats until readSize
				// reaches totalSize.
				byte[] chunk = new byte[Math.min(totalSize, 1024)];
				for(;totalSize>readSize;) {
					rc = client.input.read(chunk, 0, Math.min(chunk.length, totalSize-readSize));
					// Its null message falls through the catch to return null.
					if (rc < 0) { throw new EOFException(); }
					bodyStream.write(chunk, 0, rc);
					readSize += rc;
				}
				bodyByte = bodyStream.toByteArray();
				client.lastMessage = new String(bodyByte);
				
				client.tokenStart = 0;
				// Example: body 301|5000| gives the code 301, then tokenStart 4 and tokenEnd 8, so
				// the next nextToken returns 5000.
				client.tokenEnd = client.lastMessage.indexOf(client.fieldSeparator);
				// A body with no '|' yields an empty code, which Integer.parseInt in run rejects,
				// so the reply is dropped.
				if (client.tokenEnd < 0) { msg = ""; }
				else {
					msg = client.lastMessage.substring(client.tokenStart, client.tokenEnd);
				}
				client.tokenStart = client.tokenEnd + 1;
				client.tokenEnd = client.lastMessage.indexOf(client.fieldSeparator, client.tokenStart);
				
				return msg;
			}catch(Exception e) {  
				String desc = e.getMessage();
				if (desc == null) { desc = new String("I/O Exception : read null"); }
				// For the same six messages as readFully, 256 more bytes are read and the
				// connection is closed. The IOException thrown inside is caught at once, so every
				// failure here ends in return null.
				if(desc.compareTo("KCEN") == 0
	                    || desc.compareTo("UATO") == 0
	                    || desc.compareTo("UATT") == 0
	                    || desc.compareTo("UAFO") == 0
	                    || desc.compareTo("UAFT") == 0
	                    || desc.compareTo("UAFR") == 0){
					try{    
						byte[] buffer = new byte[256];
		                client.input.readFully(buffer, 0, 256);
		                String errorMsg = new String(buffer);
		                client.onDisconnect();
		                
		                throw new IOException(errorMsg);
					}catch(Exception e2){
						e2.printStackTrace();
						client.onDisconnect();
					}
				}
				return null;
			}
		}
	
		/**
		 * Text after the last '|' is never returned: 301|5000 yields "" rather than 5000. Past the
		 * end it returns "" once, then, because tokenStart resets to 0, starts again from the
		 * first field.
		 */
		public String nextToken() {
			String str;
			if (client.tokenEnd < 0)	{ str = ""; }
			else { str = client.lastMessage.substring(client.tokenStart, client.tokenEnd); }
			client.tokenStart = client.tokenEnd + 1;
			client.tokenEnd = client.lastMessage.indexOf(client.fieldSeparator, client.tokenStart);
			return str;
		}
	
		/**
		 * While reading is false the loop only sleeps, polling every 200 ms. A reply that throws,
		 * such as NumberFormatException from a non-numeric command or field, is dropped, and the
		 * loop goes on to the next.
		 */
		public void run() {
			// Only an exception escaping the loop, such as InterruptedException from sleep, ends
			// the thread, and onConnect will not start another because reader stays set.
			try {
				int	rc;
				String str;
	
				for(;;) {
					if(client.reading) {
						rc = 0;
						str = readMessage();
						if(str != null) {
							try {
								rc = Integer.parseInt(str);
								handleCommand(rc);
							}catch(RuntimeException e) { System.out.println("Socket Read Error"+e); }
						}
					}
					// The pause also runs after every message, so at most one reply is handled per
					// 200 ms.
					Thread.sleep(200);
					Thread.yield();
				}
			}catch(Exception e) { System.out.println("Socket Read Error"+e); }
		}
	
		/**
		 * Every listed code ends with onDisconnect, either directly or through readBalance or
		 * readRank. Unlisted codes are ignored and leave the connection open.
		 */
		public void handleCommand(int rc) {
			this.lastCommand = rc;
			int tolBalance=0; 
			switch (rc) {
				case 301: { // replyAck
					readBalance();
					break;
				}
				
				case 302: // replyBalance
					// For a balance above 100000, playAmount is parsed, so sendPlay must have run
					// first or parseInt(null) drops the reply.
					tolBalance = Integer.parseInt(nextToken())	;
					if(100000 >= tolBalance){
						 client.onDisconnect();						
					}else{
						 client.onDisconnect();
						 int remaining = tolBalance - Integer.parseInt(client.playAmount);
					}
					// lastBalance is set to 0 whatever balance was parsed.
					client.lastBalance = 0;
					System.out.println("                         abcd"+client.lastBalance);
					break;
				
				case 303: // replyNotice
					tolBalance = readBalance();
					break;
				
				case 305: // replyRank
					tolBalance = readBalance();
					break;
				case 304: // replyWarn
					tolBalance = readBalance();
					break;
				    
				case 306: // replyReset
					client.onDisconnect();
					// onNotice runs on this reader thread, not on the display thread.
					client.canvas.onNotice(0);
				
				    break;
				    
				case 307: // replyBoard
					client.onDisconnect();
					// replyBoard passes 1 to onNotice where replyReset passes 0.
					client.canvas.onNotice(1);
					break;
				case 351: // replyStart
					tolBalance = readBalance();					
					break;
				case 354: // replyPrize
					tolBalance = readBalance();	
					break;
				case 352: // replyEnd
					tolBalance = readBalance();
				break;
					
				case 311: readRank(); // replyLogout: 유충주의 정점 리스트 	
					break;
				 case 355: // replyRelogin
					 readBalance();				 
		        	break;
			}
		}
		/**
		 * Example: body 303|1200| returns 1200. A missing or non-numeric second field throws
		 * NumberFormatException, and run drops the reply.
		 */
		public int readBalance(){
			int tolBalance=0;
			tolBalance = Integer.parseInt(nextToken());
			System.out.println("tolBalance => "+tolBalance);            
			client.onDisconnect();
			return tolBalance;
		}
		
		public void readRank(){
			//캐리어번호 => rank[i][0]
			//고객전화번호  => rank[i][1]
			//성명 => rank[i][2]
			//점수 => rank[i][3]
			//계정금 => rank[i][4]
			client.rankCount= Integer.parseInt(nextToken());
			// rankCount is clamped to the range 0 to rankLimit, the shortest of the five canvas
			// arrays, so extra rows are never parsed: a count of 12 with arrays of 10 reads 10
			// rows.
			int rankLimit = Math.min(Math.min(client.canvas.rankKeys.length, client.canvas.cardScores.length),
					Math.min(Math.min(client.canvas.rankValues.length, client.canvas.rankExtras.length),
							client.canvas.counts.length));
			if (client.rankCount < 0) { client.rankCount = 0; }
			if (client.rankCount > rankLimit) { client.rankCount = rankLimit; }
					System.out.println("COUNT : "+client.rankCount);
			client.rankings= new String[client.rankCount][5];
			for(int i = 0;i<client.rankCount ;i++) {
				// Each row takes exactly five tokens in order, so a row with a missing field
				// shifts every later field.
				client.rankings[i][0] = nextToken();
						System.out.println("rank[i][0] "+client.rankings[i][0]);
				String carrnumber=nextToken().trim();
				
				// Keeps the last four characters. A value shorter than four throws
				// StringIndexOutOfBoundsException, which drops the reply.
				client.rankings[i][1] = carrnumber.substring(carrnumber.length()-4, carrnumber.length());
					System.out.println("rank[i][1] "+client.rankings[i][1]);  

				carrnumber=null;
				client.rankings[i][2] = nextToken();
					System.out.println("rank[i][2] "+client.rankings[i][2]);

				client.rankings[i][3] = nextToken();
					System.out.println("rank[i][3] "+client.rankings[i][3]);

				client.rankings[i][4] = nextToken();
					System.out.println("rank[i][4] "+client.rankings[i][4]);
				
				    // The name is kept as text; the other four fields must parse as integers.
				    client.canvas.rankKeys[i] =Integer.parseInt(client.rankings[i][0]);
				   	client.canvas.cardScores[i] =Integer.parseInt(client.rankings[i][1]);
				    client.canvas.rankValues[i] =client.rankings[i][2];
				    client.canvas.rankExtras[i] =Integer.parseInt(client.rankings[i][3]);
				    client.canvas.counts[i] =Integer.parseInt(client.rankings[i][4]);
	
			}
			// resultReady is cleared only after every row has been stored.
			client.onDisconnect();
			client.canvas.resultReady= false;
		}
	}
}

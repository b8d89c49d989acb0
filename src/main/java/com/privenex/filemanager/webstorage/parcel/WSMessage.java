/*
 * Defines the shared vocabulary for web storage messages: integer request codes, integer response
 * and error codes, and string keys naming the values sent with them. Request codes fall in three
 * ranges: 1000s for file operations, 2000s for sync and 3000 for registration. Response codes fall
 * in four: 4000s for outcomes, 5000s for sync failures, 6000 for a generic error and 6001–6015 for
 * HTTP statuses. All values are compile-time constants, so Java inlines them into the classes that
 * use them, and a changed value only takes effect once those classes are recompiled.
 */
package com.privenex.filemanager.webstorage.parcel;

/**
 * No instance is needed; each group is reached statically, e.g. WSMessage.Request.LOGIN. The
 * nested classes are non-static inner classes, which before Java 16 may hold static fields only
 * when they are compile-time constants like these.
 */
public class WSMessage {
	public class Request {
		/**
		 * File-operation requests run from 1000 to 1016 with no gaps.
		 */
		public static final int LOGIN					= 1000;
		public static final int LOGOUT					= 1001;
		public static final int GET_FILE_LIST			= 1002;
		public static final int CREATE_FOLDER			= 1003;
		public static final int DELETE					= 1004;
		public static final int DOWNLOAD				= 1005;
		public static final int UPLOAD					= 1006;
		public static final int RENAME					= 1007;
		public static final int SEARCH					= 1008;
		public static final int IS_EMPTY				= 1009;
		public static final int GET_PROPERTY			= 1010;
		public static final int IS_ALIVE				= 1011;
		public static final int CANCEL_ACTION			= 1012;
		public static final int GET_FILE_PATH_ID		= 1013;
		public static final int COPY					= 1014;
		public static final int MOVE					= 1015;
		public static final int GET_BITMAP				= 1016;						//thumbnail

		/**
		 * REGISTER_ACCOUNT is declared ahead of the 2000-range sync block, so declaration order
		 * does not follow numeric order; check the whole class for collisions before picking a new
		 * value.
		 */
		public static final int REGISTER_ACCOUNT		= 3000;

		// 동기화 관련 요청 메시지
		public static final int SYNC_INIT				= 2000;
		public static final int SYNC_START				= 2001;
		public static final int SYNC_CANCEL				= 2002;
		public static final int SYNC_SET_CONFIG			= 2003;
		public static final int SYNC_GET_CONFIG			= 2004;
		public static final int SYNC_ADD_ACCOUNT		= 2005;
		public static final int SYNC_REMOVE_ACCOUNT		= 2006;
		public static final int SYNC_GET_STATUS			= 2007;
		/**
		 * A String key with the same simple name, SYNC_STATUS, exists in DataName; the two differ
		 * in type and owner class, so always qualify which one is meant.
		 */
		public static final int SYNC_STATUS				= 2008;
	}

	/**
	 * Outcome codes are declared out of numeric order, with the 6000 block before the 5000 block.
	 */
	public class Response {
		// 성공
		public static final int SUCCESS				= 4000; // 성공
		// 파라미터 오류
		public static final int FAILURE				= 4001; // 파라미터 오류
		// 작업 중
		public static final int UPLOADING			= 4002; // 이미 업로드 중
		// 인증 에러
		public static final int AUTHORIZATION_EXPIRE 	= 4003; // 권한 만료
		public static final int TIMEOUT					= 4004; // 타임아웃
		public static final int BAD_REQUEST				= 4005; // 잘못된 형식
		// 용량 에러
		public static final int UPLOAD_LIMIT			= 4006;		// 용량 초과
		// 서버 에러
		public static final int METHOD_NOT_ALLOWED		= 4007; // 호출한 함수를 제공하지 않음
		public static final int UNAUTHORIZED			= 4008; // 해당하는 계정 토큰이 존재하지 않음
		public static final int NOT_FOUND				= 4009; // 해당 경로에 파일이 없음
		/**
		 * BYTE_PROGRESS shares the 4000 range with final outcomes, so a handler switching on
		 * response codes meets it alongside SUCCESS and the failures.
		 */
		public static final int BYTE_PROGRESS			= 4010; // 업로드 진행률 표시

		public static final int ERROR					= 6000;

		// HTTP 상태 코드별 에러
		public static final int _400_BAD_REQUEST					= 6001; //6001
		/**
		 * Codes count up by list position, not by HTTP status: 404 is the fourth entry and maps to
		 * 6004, and 409 is the sixth and maps to 6006, so a status cannot be converted by
		 * arithmetic and needs an explicit lookup.
		 */
		public static final int _401_UNAUTHORIZED					= 6002; //6002
		public static final int _403_FORBIDDEN						= 6003; //6003
		public static final int _404_NOT_FOUND						= 6004; //6004
		public static final int _405_METHOD_NOT_ALLOWED				= 6005; //6005
		public static final int _409_CONFLICT						= 6006; //6006
		public static final int _411_LENGTH_REQUIRED				= 6007; //6007
		public static final int _412_PRECONDITION_FAILED			= 6008; //6008
		public static final int _415_UNSUPPORTED_MEDIA_TYPE			= 6009; //6009
		public static final int _423_LOCKED							= 6010; //6010
		public static final int _500_INTERNAL_SERVER_ERROR			= 6011; //6011
		public static final int _502_BAD_GATEWAY					= 6012; //6012
		public static final int _503_SERVICE_UNAVAILABLE			= 6013; //6013
		public static final int _507_INSUFFICIENT_STORAGE			= 6014; //6014
		/**
		 * ACCESS_REFUSED continues the sequence at 6015 but carries no HTTP status in its name.
		 */
		public static final int ACCESS_REFUSED						= 6015; //6015

		// Document sync 정보.
		public static final int SYNC_FAIL									= 5000;	//REFER DOCUMENT SYNC
		/**
		 * Sync failures run from 5000 to 5009, with SYNC_FAIL as the base value and the rest
		 * naming specific reasons.
		 */
		public static final int SYNC_FAIL_UNKNOWN							= 5001; //REFER DOCUMENT SYNC
		public static final int SYNC_FAIL_INSUFFICIENT_SERVER_STORAGE 		= 5002; //REFER DOCUMENT SYNC
		public static final int SYNC_FAIL_INSUFFICIENT_LOCAL_STORAGE 		= 5003; //REFER DOCUMENT SYNC
		public static final int SYNC_FAIL_INSUFFICIENT_FOLDER				= 5004; //REFER DOCUMENT SYNC
		public static final int SYNC_FAIL_CONNECT							= 5005; //REFER DOCUMENT SYNC
		public static final int SYNC_FAIL_CONNECT_NOT_RESPONSE				= 5006; //REFER DOCUMENT SYNC
		public static final int SYNC_FAIL_ONGOING			 				= 5007; //REFER DOCUMENT SYNC
		public static final int SYNC_FAIL_TOO_LONG_FOLDER_NAME				= 5008; //REFER DOCUMENT SYNC
		public static final int SYNC_FAIL_TOO_LONG_FILE_NAME				= 5009; //REFER DOCUMENT SYNC
	}

	public class Data {
		public static final String PERMISSION		= "com.privenex.filemanager.webstorage.PERMISSION";
		public static final String CONNECTION		= "com.privenex.filemanager.webstorage.CONNECTION";
	}

	/**
	 * Every key here is a full package-style string, so it stays distinct from short, unprefixed
	 * keys held in the same place.
	 */
	public class DataName {
		// 필수 공통
		public static final String REQUEST				= "com.privenex.filemanager.webstorage.REQUEST";
		public static final String RESPONSE				= "com.privenex.filemanager.webstorage.RESPONSE";

		// 확장
		public static final String EXT1					= "com.privenex.filemanager.webstorage.EXT";		// WebStorage랑 연동 필요할 경우 사용
		/**
		 * EXT1's value ends in "EXT", not "EXT1", while EXT2's ends in "EXT2"; match on the
		 * constant, never on a hand-built string.
		 */
		public static final String EXT2					= "com.privenex.filemanager.webstorage.EXT2";		// 추가로 필요할 경우 사용

		// 응답 데이터
		public static final String SIZE					= "com.privenex.filemanager.webstorage.SIZE";
		public static final String TARGETID				= "com.privenex.filemanager.webstorage.TARGETID";

		// 요청 데이터
		public static final String ISDELETE				= "com.privenex.filemanager.webstorage.ISDELETE";
		public static final String ISFOLDER				= "com.privenex.filemanager.webstorage.ISFOLDER";
		public static final String SEARCH_TEXT			= "com.privenex.filemanager.webstorage.SEARCH_TEXT";
		public static final String USE_WEBDAV			= "com.privenex.filemanager.webstorage.USE_WEBDAV";
		public static final String FM_PACKAGE			= "com.privenex.filemanager.webstorage.FM_PACKAGE";
		public static final String FM_ACTION			= "com.privenex.filemanager.webstorage.FM_ACTION";
		public static final String PATH					= "com.privenex.filemanager.webstorage.PATH";
		public static final String PATH2				= "com.privenex.filemanager.webstorage.PATH2";

		public static final String FOLDER_COUNT			= "com.privenex.filemanager.webstorage.FOLDER_COUNT";
		public static final String FILE_COUNT			= "com.privenex.filemanager.webstorage.FILE_COUNT";
		public static final String ENTRY_NO				= "com.privenex.filemanager.webstorage.ENTRY_NO";
		/**
		 * FILE_INFO's value spells the package segment differently from every other key, so it
		 * must be matched exactly as written and cannot be rebuilt from the shared prefix.
		 */
		public static final String FILE_INFO			= "com.privenex.filemanager.webstroage.FILE_INFO";

		public static final String WS_ACTION			= "com.privenex.filemanager.webstorage.WS_ACTION";
		public static final String DEFAULT_PATH			= "com.privenex.filemanager.webstorage.DEFAULT_PATH";
		public static final String WS_PUT_PROGRESS		= "com.privenex.filemanager.webstorage.WS_PUT_PROGRESS";
		public static final String WS_GET_PROGRESS		= "com.privenex.filemanager.webstorage.WS_GET_PROGRESS";
		public static final String FILE_PATH			= "com.privenex.filemanager.webstorage.FILE_PATH";
		public static final String FILE_LIST			= "com.privenex.filemanager.webstorage.FILE_LIST";
		public static final String FILEID				= "com.privenex.filemanager.webstorage.FILEID";
		public static final String CONTENT_SOURCE		= "com.privenex.filemanager.webstorage.CONTENT_SOURCE";

		/**
		 * The icon keys in this WS_ block are numbered 1 to 5, with no key for 0.
		 */
		public static final String WS_NAME				= "com.privenex.filemanager.webstorage.WS_NAME";
		public static final String WS_VERSION			= "com.privenex.filemanager.webstorage.WS_VERSION";
		public static final String WS_IS_WEBDAV			= "com.privenex.filemanager.webstorage.WS_IS_WEBDAV";
		public static final String WS_USE_OAUTH			= "com.privenex.filemanager.webstorage.WS_USE_OAUTH";
		public static final String WS_URL_SIGNUP		= "com.privenex.filemanager.webstorage.WS_URL_SIGNUP";
		public static final String WS_URL_TERMS			= "com.privenex.filemanager.webstorage.WS_URL_TERMS";
		public static final String WS_NO_OVERWRITE		= "com.privenex.filemanager.webstorage.WS_NO_OVERWRITE";
		public static final String WS_NO_SIZE			= "com.privenex.filemanager.webstorage.WS_NO_SIZE";
		public static final String WS_ICON1				= "com.privenex.filemanager.webstorage.WS_ICON1";
		public static final String WS_ICON2				= "com.privenex.filemanager.webstorage.WS_ICON2";
		public static final String WS_ICON3				= "com.privenex.filemanager.webstorage.WS_ICON3";
		public static final String WS_ICON4				= "com.privenex.filemanager.webstorage.WS_ICON4";
		public static final String WS_ICON5				= "com.privenex.filemanager.webstorage.WS_ICON5";

		public static final String SYNC_ACTION			= "com.privenex.filemanager.webstorage.SYNC_ACTION";
		public static final String SYNC_PATH			= "com.privenex.filemanager.webstorage.SYNC_PATH";
		public static final String SYNC_FILENAME		= "com.privenex.filemanager.webstorage.SYNC_FILENAME";
		public static final String SYNC_INDEX			= "com.privenex.filemanager.webstorage.SYNC_INDEX";
		public static final String SYNC_TOTAL			= "com.privenex.filemanager.webstorage.SYNC_TOTAL";
		public static final String SYNC_NETWORK			= "com.privenex.filemanager.webstorage.SYNC_NETWORK";
		public static final String SYNC_PERIOD			= "com.privenex.filemanager.webstorage.SYNC_PERIOD";
		public static final String SYNC_ID				= "com.privenex.filemanager.webstorage.SYNC_ID";
		public static final String SYNC_STATUS			= "com.privenex.filemanager.webstorage.SYNC_STATUS";
		public static final String SYNC_MAXSIZE			= "com.privenex.filemanager.webstorage.SYNC_MAXSIZE";
		public static final String SYNC_TOKEN1			= "com.privenex.filemanager.webstorage.SYNC_TOKEN1";
		public static final String SYNC_TOKEN2			= "com.privenex.filemanager.webstorage.SYNC_TOKEN2";

		public static final String LIMIT_SIZE			= "com.privenex.filemanager.webstorage.LIMIT_SIZE";
		/**
		 * AUTHTOKEN1 and AUTHTOKEN2 form a pair, like SYNC_TOKEN1 and SYNC_TOKEN2, matching the
		 * two token arguments that WebStorage.createData passes to setAuthToken.
		 */
		public static final String AUTHTOKEN1			= "com.privenex.filemanager.webstorage.AUTHTOKEN1";
		public static final String AUTHTOKEN2			= "com.privenex.filemanager.webstorage.AUTHTOKEN2";

		/**
		 * LOGINID, PASSWORD and SERVICE match by name the login id, password and service-type
		 * parameters of WebStorage.login.
		 */
		public static final String LOGINID				= "com.privenex.filemanager.webstorage.LOGINID";
		public static final String PASSWORD				= "com.privenex.filemanager.webstorage.PASSWORD";
		public static final String SERVICE				= "com.privenex.filemanager.webstorage.SERVICE";
		public static final String API_KEY				= "com.privenex.filemanager.webstorage.API_KEY";
		public static final String API_VERSION			= "com.privenex.filemanager.webstorage.API_VERSION";
	}
}

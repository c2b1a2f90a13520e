package com.renlelio.SecureCredential.CoreComponent;

import java.util.ArrayList;

/**
 * Int-returning methods report status codes, such as the two below; several byte[] methods
 * document null as their failure result.
 */
public interface CryptographicLib {

	// 缓冲区长度错误
	int SSIM_BUF_LENGTH_ERROR = 14;
	// 用户凭证不可用
	int SSIM_USER_CREDENTIAL_UNAVAILABLE_ERROR = 5;
	
	/**
	 * 获取密码库版本号
	 */
	public String getLibVersion();
	
	/**
	 * @brief PIN解锁密钥，PIN的验证次数减少1次。
	 * @param pin
	 */
	public int UnLockPin(String pin);

	/**
	 * @brief PIN码验证。
	 * @param pin
	 * @param containerName
	 *            [in] 已经加入到密钥盘中的密钥容器名称，具有唯一性；
	 */
	public int CheckPin(String pin, String containerName);

	/**
	 * @brief 获取PIN码信息。
	 * @param containerName
	 *            [in] 已经加入到密钥盘中的密钥容器名称，具有唯一性；
	 * @return int数组，包含PIN码剩余次数、解锁次数、修改次数。
	 */
	public int[] GetPINInfo(String containerName);

	/**
	 * @brief 修改指定密钥容器的PIN码。
	 * @param containerName
	 *            [in] 已经加入到密钥盘中的密钥容器名称，具有唯一性；
	 * @param oldUserPin
	 * @param newUserPin
	 */
	public int ModifyUserPin(String containerName, String oldUserPin,
			String newUserPin);

	/**
	 * @brief 删除指定密钥容器。
	 * @param containerName
	 *            [in] 已经加入到密钥盘中的密钥容器名称，具有唯一性；
	 */
	public int DeleteContainer(String containerName);

	/**
	 * @brief 销毁密钥对。
	 */
	public int DestroyAllKeys();

	/**
	 * 对数据进行加密。
	 * @param algorithm
	 *            对称算法标识算法参数定义； 1:算法采用Sm1算法进行加密运算
	 * @param mode
	 *            分组密码算法工作模式定义 加密模式_Ecb=1,加密模式_Cbc=2
	 * @param key
	 *            [in] 对称算法密钥信息；其中保存加密的密钥
	 * @param iv
	 *            [in] 初始化向量；当mode为CBC时，iv保存初始化向量。当mode为ECB时，iv保存NULL。
	 * @param source
	 *            [in] 待加密的数据
	 * @return 加密后的值
	 */
	public byte[] SymEncrypt(int algorithm, int mode, byte[] key, byte[] iv,
			byte[] source);

	/**
	 * 对数据进行加密。
	 * @param algorithm
	 *            对称算法标识
	 * @param key
	 *            [in] 对称算法密钥信息
	 * @param source
	 *            [in] 待加密的数据
	 * @return 加密后的值
	 */
	public byte[] SymEncrypt(int algorithm, byte[] key, byte[] source);

	/**
	 * 对数据进行解密。
	 * @param algorithm
	 *            对称算法标识算法参数定义； 1:算法采用Sm1算法进行解密运算
	 * @param mode
	 *            分组密码算法工作模式定义 加密模式_Ecb=1,加密模式_Cbc=2
	 * @param key
	 *            [in] 对称算法密钥信息；其中保存加密的密钥
	 * @param iv
	 *            [in] 初始化向量；当mode为CBC时，iv保存初始化向量。当mode为ECB时，iv保存NULL。
	 * @param source
	 *            [in] 待解密的数据
	 * @return 解密后的值
	 */
	public byte[] SymDecrypt(int algorithm, int mode, byte[] key, byte[] iv,
			byte[] source);

	/**
	 * 对数据进行解密。
	 * @param algorithm
	 *            对称算法标识
	 * @param key
	 *            [in] 对称算法密钥信息
	 * @param source
	 *            [in] 待解密的数据
	 * @return 解密后的值
	 */
	public byte[] SymDecrypt(int algorithm, byte[] key, byte[] source);

	/**
	 * 对bSource进行非对称加密。公钥加密
	 * @param nAsymAlg
	 *            公钥算法标识算法参数定义 ; 1:算法采用RSA算法进行相关运算
	 * @param publicKey
	 * @param source
	 * @return 加密后的值
	 */
	public byte[] ExtPubKeyEncrypt(int nAsymAlg, byte[] publicKey,byte[] source);

	/**
	 * 对data进行私钥签名。摘要签名
	 * @param nAsymAlg
	 *            公钥算法标识算法参数定义 ; 1:算法采用RSA算法计算数据的摘要和进行相关运算
	 * @param data
	 * @param containerName
	 *            已经加入到密钥盘中的密钥容器名称，具有唯一性
	 * @param userPin
	 *            用户口令的PIN码
	 * @return 签名后的值
	 */
	public byte[] SignData(int nAsymAlg, byte[] data, String containerName,String userPin);

	/**
	 * 对data的value字段进行格式转换，然后进行运算得到签名值。
	 * @param nAsymAlg
	 *            公钥算法标识算法参数定义 ; 1:算法采用RSA算法计算数据的摘要和进行相关运算
	 * @param data
	 * @param containerName
	 *            已经加入到密钥盘中的密钥容器名称，具有唯一性
	 * @param userPin
	 *            用户口令的PIN码
	 * @return 签名后的值
	 */
	public byte[] SignDataWithNoHash(int nAsymAlg, byte[] data,String containerName, String userPin);

	/**
	 * 对传入的data做格式转化，生成PKCS1_V1_5_TYPE_EB，然后私钥签名
	 * @param nRSAInfo
	 *            公钥算法标识算法参数定义 ; 1:算法采用RSA算法计算数据的摘要和进行相关运算
	 * @param data
	 *            按生成的签名数据，必须为经过数字摘要计算后的结果
	 * @param containerName
	 *            已经加入到密钥盘中的密钥容器名称，具有唯一性
	 * @param userPin
	 *            用户口令的PIN码
	 */
	public byte[] SignDataFormatP1(int nRSAInfo, byte[] data,String containerName, String userPin);

	/**
	 * 对原始数据和签名数据进行验签。摘要
	 * @param rsaInfo
	 *            公钥算法标识算法参数定义 ; 1:算法采用RSA算法计算数据的摘要和进行相关运算
	 * @param source
	 *            [in] 待验证签名的原始数据
	 * @param signData
	 *            [in] 签名数据
	 * @param cert
	 *            证书二进制数据 若为验证签名者内置证书，传入null
	 */
	public int VerifySigData(int rsaInfo, byte[] source, byte[] signData,byte[] cert);

	/**
	 * 用传入的证书对原始数据做验证签名，不做摘要。
	 * @param rsaInfo
	 *            公钥算法标识算法参数定义 ; 1:算法采用RSA算法计算数据的摘要和进行相关运算
	 * @param source
	 *            [in] 待验证签名的原始数据
	 * @param signData
	 *            [in] 签名数据
	 * @param cert
	 *            证书二进制数据 若为验证签名者内置证书，传入null
	 */
	public int VerifySigDataWithNoHash(int rsaInfo, byte[] source,byte[] signData, byte[] cert);

	/**
	 * 导入国密对称密钥对。
	 * @param containerName
	 *            已经加入到安全控件中的对称密钥容器名称，具有唯一性。
	 * @param structureType
	 *            国密对称密钥对的格式类型 RSA_TYPE = 1/SM1_TYPE = 2
	 * @param keyAlgType
	 *            密钥算法类型
	 * @param privateKey
	 *            [in] 私钥
	 * @param structure
	 *            [in] 构造PFX的数据结构(私钥与证书)
	 * @param extCert
	 *            传入的外部证书
	 * @param userPin
	 *            新生成的口令的PIN码
	 * @param encryptHashCode
	 *            Hash值的校验标记；
	 *            1表示需要计算encryptedKey的Hash值与pfxData中存储的Hash值一致性。
	 *            当该函数用于导入证书链包络过的密钥对以及单证书导入时传入值为1。
	 *            当该函数用于单证书包络过的密码导入时传入值为0。
	 */
	public int ImportP7StructureEncKeyPair(String containerName,
			int structureType, int keyAlgType, byte[] privateKey,
			byte[] structure, byte[] extCert, String userPin,
			int encryptHashCode);
	/**
	 * 导入单证书或证书链的SM2证书，无包络情况。
	 * @param pin
	 *            私钥口令
	 */
	public int ImportP7StructureEncKeyPair(String containerName,int structureType, byte[] encryptData, byte[] structure,String pin, int taxID);

	/**
	 * 导入P12结构的加密密钥对。
	 * @param containerName
	 *            [in] 密钥的容器名称或者索引号，具有唯一性
	 * @param encType
	 *            [in] 密钥的加密算法
	 * @param pin
	 *            [in] 用户口令的PIN码
	 */
	public int ImportP12StructureEncKeyPair(String containerName, int encType,
			byte[] encryptData, byte[] structure, String pin, byte[] extCert,
			Integer taxID);

	/**
	 * 导入DeAn数据结构的加密密钥对。
	 * @param containerName
	 *            [in] 密钥的容器名称或者索引号，具有唯一性
	 * @param encType
	 *            [in] 密钥的加密算法
	 * @param pin
	 *            [in] 用户口令的PIN码
	 */
	public int ImportDeAnStructureEncKeyPair(String containerName, int encType,
			byte[] encryptData, byte[] structure, String pin, int taxID);

	/**
	 * 导入国密数据结构的加密密钥对。
	 * @param containerName
	 *            [in] 密钥的容器名称或者索引号，具有唯一性
	 * @param encType
	 *            [in] 密钥的加密算法 1：RSA ； 2：国密SM2
	 * @param pin
	 *            [in] 用户口令的PIN码
	 */
	public int ImportGMStructureEncKeyPair(String containerName, int encType,
			byte[] encryptData, byte[] structure, String pin, int taxID);

	/**
	 * 导入国密双证
	 * @param containerName
	 *            [in] 密钥的容器名称或者索引号，具有唯一性
	 * @param encType
	 *            [in] 密钥的加密算法 1：RSA ； 2：国密SM2
	 * @param signKeyStruct
	 *            [in] 签名密钥的数据结构
	 * @param exchKeyStruct
	 *            [in] 加密密钥的数据结构
	 */
	public int ImportGMStructureEncKeyPair(String containerName, int encType,
			int signEcKeyID, byte[] signKeyStruct,
			byte[] exchKeyStruct, byte[] encPin, String exPin, int hasTSUrl);

	/**
	 * 导入河北CA发的单证和双证。若导入双证，请分别初始化每个证书。
	 * @param containerName
	 *            [in] 密钥的容器名称或者索引号，具有唯一性
	 * @param encType
	 *            [in] 密钥的加密算法 1：RSA ； 2：国密SM2
	 * @param signKeyEK
	 *            [in] 加密过的签名私钥的信封 
	 * @param signKeyStruct
	 *            [in] 经密钥密钥信封加密的结构数据
	 * @param exchKeyStruct
	 *            [in] 加密证书密钥信封加密的结构数据
	 * @param userPin
	 *            [in] 用户口令的PIN码
	 */
	public int ImportHeBeiStructureEncKeyPair(String containerName,int encType,
											  byte[] signKeyEK, byte[] signKeyStruct,
											  byte[] exchKeyStruct, String userPin);

	 /**
	  * 广东CA导入接口
	  * @param signKeyEK
	 *            [in] 经PIN码加密的密钥或PIN码明文
	  * @param signKeyStruct
	 *            [in] 经密钥密钥信封加密的AD数据结构
	  * @param userPwd
	 *            [in] 用户口令的PIN码明文
	  */
	public int ImportGuangDongStructureEncKeyPair(String containerName,int encType,
			byte[] signKeyEK, byte[] signKeyStruct, String userPwd);

	/**
	 * 湖南CA导入接口
	 * @param userPwd
	 *            [in] 用户口令的PIN码明文
	 */
	public int ImportHuNanStructureEncKeyPair(String containerName,int encType,
			byte[] signKeyEK, byte[] signKeyStruct, String userPwd);

	/**
	 * @brief 获取DeAn数据结构密钥
	 */
	public byte[] GetSM1KeyFromDeAnStructure(String contrainerName,
			int keyAlgType, byte[] spKey, String spPwd);

	/**
	 * @brief 获取GM密钥
	 */

	public byte[] GetSM1KeyFromGMStructure(String contrainerName,
			int keyAlgType, byte[] spKey, String spPwd);

	/**
	 * @brief 获取江西数据结构密钥
	 */
	public byte[] GetSM1KeyFromJiangXiStructure(String contrainerName,
			int keyAlgType, byte[] spKey, String spPwd);

	/**
	 * @brief 获取河南数据结构密钥(P7加密数据)
	 */
	public byte[] GetSM1KeyFromP7Structure(String contrainerName,
			int keyAlgType, byte[] spKey, String spPwd);

	/**
	 * @brief 获取青岛数据结构密钥
	 */
	public byte[] GetSM1KeyFromQingDaoStructure(String contrainerName,
			int keyAlgType, byte[] spKey, String spPwd);

	/**
	 * @brief 获取广州数据结构密钥
	 */
	public byte[] GetSM1KeyFromGZStructure(String contrainerName,
			int keyAlgType, byte[] contentEncryptKey, String containerPwd);

	/**
	 * @brief 获取证书项目
	 * @param cert
	 * @param itemType
	 *            证书项目类型，如版本、签名算法、有效期、颁发者DN、使用者DN、公开密钥、扩展项
	 */
	public byte[] GetCertItem(byte[] cert, int itemType);

	/**
	 * @brief 生成杂凑。
	 * @param hashInfo
	 *            杂凑算法标识 1--SHA1 2--SHA256 3--MD5(国密固件不支持)
	 * @param data
	 *            [in] 将进行杂凑运算的原始数据
	 * @return 杂凑值
	 */
	public byte[] GetHash(int hashInfo, byte[] data);

	/**
	 * @brief 生成对称密钥。
	 * @param bitLen
	 *            密钥长度，以bit为单位
	 * @return key
	 */
	public byte[] GetRandom(int bitLen);

	/**
	 * @brief 生成公私钥，并用对称密钥加密私钥。
	 * @param rsaInfo
	 *            密钥生成方式标识 1:生成用于签名的1024位RSA密钥对 2:生成用于加解密的1024位RSA密钥对
	 *            3:生成用于签名的2048位RSA密钥对 4:生成用于加解密的2048位RSA密钥对
	 *            5:生成用于签名的SM2密钥对 6:生成用于加解密的SM2密钥对
	 * @param containerName
	 *            证书盘中密钥容器的 标识容器的字符串，具有唯一性。 只用来标识密钥容器，不具有安全性
	 * @param userPin
	 *            用户口令的PIN码
	 * @return 若操作成功，返回：RSAPublicKeyBlob+加密后的私钥信封。 否则返回errorCode
	 */
	public byte[] GenKeyPair(int rsaInfo, String containerName, String userPin);

	/**
	 * @brief 生成公私钥，并用对称密钥加密私钥 生成国密单双证
	 * @param rsaInfo
	 *            密钥生成方式标识:5:生成用于签名的SM2密钥对 6：生成用于加解密的SM2密钥对
	 * @param containerName
	 *            [in] 证书盘中密钥容器的 标识容器的字符串，具有唯一性
	 * @param userPin
	 *            [in] 用户口令的PIN码
	 * @param flags
	 *            [in] 选择国密算法
	 * @return 若操作成功，返回：RSAPublicKeyBlob+加密后的私钥信封。 否则返回errorCode
	 */
	public byte[] GenThresholdKeyPair(int rsaInfo, String containerName,
			String userPin, byte[] flags);

	/**
	 * @brief 从密钥盘中导出指定密钥的公钥 生成国密证书导出公钥
	 * @param containerName
	 *            已经加入到密钥盘中的密钥容器名称，具有唯一性
	 * @param bSignKey
	 *            是否为签名密钥
	 * @return 若操作成功，返回：RSAPublicKeyBlob结构体数据。
	 */
	public byte[] ExportPublicKey(String containerName, boolean bSignKey);

	/**
	 * @brief 创建存储用P10申请单证。若存储用密钥对不存在，创建秘钥。
	 * @param keyAlgInfo
	 *            密钥生成方式标识 1:生成用于签名的1024位RSA密钥对
	 *            2:生成用于加解密的1024位RSA密钥对
	 *            3:生成用于签名的2048位RSA密钥对
	 *            4:生成用于加解密的2048位RSA密钥对
	 *            5:生成用于签名的SM2密钥对
	 *            6:生成用于加解密的SM2密钥对
	 * @param containerName
	 *            密钥容器名称；具有唯一性
	 * @param dn
	 *            [in]DN名格式为utf-8,此接口认为传入的信息一定是utf-8编码
	 * @param userPin
	 *            PIN码
	 * @return 单证P10 证书请求包。 否则return null。
	 */
	public byte[] GenCSR(int keyAlgInfo, String containerName, String dn,
			String userPin);

	/**
	 * @brief 创建存储用P10申请双证。存储用密钥对必须已经存在。
	 * @param keyAlgInfo
	 *            密钥生成方式标识 1:生成用于签名的1024位RSA密钥对
	 *            2:生成用于加解密的1024位RSA密钥对
	 *            3:生成用于签名的2048位RSA密钥对
	 *            4:生成用于加解密的2048位RSA密钥对
	 *            5:生成用于签名的SM2密钥对
	 *            6:生成用于加解密的SM2密钥对
	 * @param containerName
	 *            密钥容器名称；具有唯一性
	 * @param dn
	 *            [in]DN名格式为utf-8,此接口认为传入的信息一定是utf-8编码
	 * @param userPin
	 *            PIN码
	 * @param extInfo
	 *            拓展项；旧版本固件，可以传入NULL
	 * @return 双证P10 证书请求包。 否则return null。
	 */
	public byte[] GenCSRByExistKeyPair(int keyAlgInfo, String containerName,
			String dn, String userPin, String extInfo);

	/**
	 * @brief 返回应用程序的指纹信息。
	 * @param flags
	 *            [in] 读取磁盘文件是否包含绝对路径
	 * @param fileName
	 *            [in] 文件名称
	 * @param scanFlags
	 *            [in] 扫描方式标志:
	 * @return Hash值 若失败则返回null
	 */
	public String GetAppFingerprint(int flags, String fileName, int scanFlags);

	/**
	 * @brief 可信检查
	 * @param flags
	 *            [in] 读取磁盘文件是否包含绝对路径
	 * @param scanFlags
	 *            [in] 扫描方式标志
	 * @param fileList
	 *            [in] 文件名称链表，链表中的文件应为标准文件
	 * @param hashData
	 *            [in] 用于比对的Hash值
	 * @return errorCode 错误码
	 */
	public int CheckApp(int flags, int scanFlags, String fileList, String hashData);

	/**
	 * @brief 终止安全控件线程，关闭并卸载动态库。
	 * @param libName
	 *            [in] 动态库模块名
	 */
	public int CloseSoComponent(String libName);

	/**
	 * @brief 初始化证书数据与密钥盘信息结构、初始化安全控件线程 回调模式。
	 * @param containerName
	 *            [in] 证书数据信息结构，是一个指向证书内存数据的指针
	 * @param pin
	 *            [in] 用户口令PIN码，最大长度为12个字节
	 * @param moduleName
	 *            [in] 动态库模块名
	 * @param logPath
	 *            [in] 日志文件路径 为null时，表示不输出日志
	 */
	public int InitSoComponent(String containerName, String pin,
			String moduleName, String logPath);

	/**
	 * @brief 使用当前生成的P10或P7证书中的公钥对传入的数据进行非对称加密
	 * @param date
	 *            [in] 需要加密的数据
	 * @return 加密后的数据
	 */
	public byte[] EncryptByServerCert(byte[] date);

	/**
	 * @brief 检验签名P1
	 * @param data
	 *            [in] 需要验签的明文数据
	 * @param signature
	 *            [in] 对应的签名数据
	 */
	public int VerifyByServerCert(byte[] data, byte[] signature);

	/**
	 * @brief 门限签名P1
	 * @param rsaInfo
	 *            [in] 密钥算法标识 1:算法采用RSA算法 9:算法采用国密算法
	 * @param containerName
	 *            [in] 证书数据信息结构，是一个指向证书内存数据的指针
	 * @param pin
	 *            [in] 用户口令PIN码，最大长度为12个字节
	 * @param date
	 *            [in] 原文数据
	 * @param par1
	 *            [in] sm2 keys
	 * @param result
	 *            [in] 生成的签名结果
	 */
	public byte[] SignDataWithThresholdFull(int rsaInfo, String containerName,
			String pin, byte[] date, byte[] par1, byte[] result);

	/**
	 * @brief 门限签名P1
	 * @param rsaInfo
	 *            [in] 密钥算法标识 1:算法采用RSA算法 9:算法采用国密算法
	 * @param data
	 *            [in] 原文数据
	 * @param pin
	 *            [in] 用户口令PIN码
	 * @param containerName
	 *            [in] 密钥容器名称
	 */
	public byte[] SignDataWithThresholdPart(int rsaInfo, byte[] data,
			String pin, String containerName);

	/**
	 * @brief 门限解密
	 * @param rsaInfo
	 *            [in] 密钥算法标识
	 * @param data
	 *            [in] 密文数据
	 * @param containerName
	 *            [in] 密钥容器名称
	 * @param pin
	 *            [in] 用户口令PIN码
	 * @param part
	 *            [in] 另一方的解密结果
	 */
	public byte[] DecryptThresholdFull(int rsaInfo, byte[] data,
			String containerName, String pin, byte[] part);

	/**
	 * @brief 门限解密
	 * @param rsaInfo
	 *            [in] 密钥算法标识
	 * @param data
	 *            [in] 密文数据
	 * @param pin
	 *            [in] 用户口令PIN码
	 * @param containerName
	 *            [in] 密钥容器名称
	 */
	public byte[] DecryptThresholdPart(int rsaInfo, byte[] data,
			String pin, String containerName);

	/**
	 * @brief 对数据进行解密
	 * @param rsaInfo
	 *            [in] 密钥算法标识
	 * @param containerName
	 *            [in] 密钥容器名称
	 * @param data
	 *            [in] 密文数据
	 * @param pin
	 *            [in] 用户口令PIN码
	 */
	public byte[] DecryptData(int rsaInfo, String containerName, byte[] data,
			String pin);

	/**
	 * @brief 用设备密钥生成签名数据
	 * @param date
	 *            明文数据
	 * @param rsaKeyInfo
	 *            密钥,1024RSA,2048RSA,1-国密
	 * @param strRootPath
	 *            根路径
	 * @return 签名结果,异常返回null
	 */
    public byte[] SignatureByDevKey(byte[] date, int rsaKeyInfo,
			String strRootPath);

	/**
	 * @brief 用设备密钥解密数据
	 * @param date
	 *            密文数据
	 * @param rsaKeyInfo
	 *            密钥算法标识
	 * @param strRootPath
	 *            根路径
	 */
	public byte[] DecryptByDevKey(byte[] date, int rsaKeyInfo,
			String strRootPath);

	/**
	 * @brief 生成带签名的数字信封
	 * @param signAlg
	 *            签名算法
	 * @param data
	 *            签名数据 签名数据为空时,则默认只加密不签名
	 * @param symAlg
	 *            加密算法
	 * @param pEnCert
	 *            加密证书
	 * @param eContainerName
	 *            签名证书
	 * @return P7数字信封 异常返回null
	 */
	public byte[] MakeP7EnvelopedData(int signAlg, byte[] data, int symAlg,byte[] pEnCert, byte[] eContainerName);

	/**
	 * @brief 生成数字信封
	 * @param data
	 *            原文数据
	 * @param pEnCert
	 *            加密证书
	 * @param symAlg
	 *            加密算法
	 * @param signCert
	 *            签名证书
	 * @return P7数字信封 异常返回null
	 */
	public byte[] MakeP7EnvelopedData(byte[] data, byte[] pEnCert, int symAlg, byte[] signCert);

	/**
	 * 带签名的数字信封，此接口签名不带原文。
	 * @param data
	 * @param p7
	 * @param secondSign
	 * @param cert
	 * @return 返回signedData 若失败，则返回null
	 */
	public byte[] MakePKCS7forShanDongFull(byte[] data, byte[] p7, byte[] secondSign, byte[] cert);

	/**
	 * 带签名的数字信封，此接口签名不带原文。
	 * @param data
	 * @return 返回signedData 若失败，则返回null
	 */
	public byte[] MakePKCS7forShanDongPart(byte[] data);

	/**
	 * this method is used for parsing PKCS7 structure to get cert and signature value
	 * @param data
	 */
	public ArrayList<byte[]> ParsePKCS7(byte[] data);

	/**
	 * @brief 仅针对P7结构的 Content-Type数据 编码方式： 1.SGD_BASE64编码格式。 2.SGD_HEX编码格式。
	 * @param containerName
	 * @param signPin
	 * @param originData
	 *            P7数字信封
	 * @return 原文数据 异常返回null
	 */
	public byte[] ParseP7EnvelopedData(String containerName, String signPin, byte[] originData);
	/**
	 * Overload that takes only the envelope, with no container name or sign PIN.
	 */
	public byte[] ParseP7EnvelopedData(byte[] originData);

	/**
	 * @brief 生成带签名无原文的数字信封的接口
	 * @param oldP7
	 *            P7 不带原文摘要的数字信封
	 * @param extData
	 *            额外的公共参数
	 * @return 带原文的数字信封 异常返回null
	 */
	public byte[] MakeDetachPKCS7(byte[] oldP7, byte[] extData);

	/**
	 * @brief 用特定的格式解析P7结构里面的原文，返回公钥证书
	 * @param p7Data  传入正式P7
	 * @return 包含原文拼上证书构成的P7
	 */
	public byte[] GetCertFromPKCS7BStructure(byte[] p7Data);

	/**
	 * 生成带原文摘要的数字信封的接口
	 * @param param1    信息的原文
	 * @param param2     信息原文的摘要信息
	 * @param param3     null
	 * @return               返回带原文摘要的数字信封
	 */
	public byte[] MakeAttachPKCS7(byte[] param1, byte[] param2, byte[] param3);
}

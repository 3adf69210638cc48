/*
 * Processes cipher blocks: the constructor expands the key once into a 60-int schedule with a work
 * buffer, and each process call hands the inherited block to AesCore, taking the inverse path for
 * modes 3 and 4.
 */
package ZenvoZo;

class CipherBlockProcessor extends BlockCipherBase
{
	private int[] keySchedule = new int[60];
	private int[] workBuffer = new int[1024];
	
	CipherBlockProcessor(byte[] key, byte[] initialVector, int opMode, int padMode, int flags)
	{
		super(initialVector, 16, 16, opMode, padMode, flags);
		
		AesCore.initKey(key, keySchedule, workBuffer);
		engineReady = true;
		keyReady = true;
	}
	
	@Override
	protected void process() throws Exception
	{
		// modes 3 and 4 run the inverse transform
		if (opMode != 4 && opMode != 3)
			AesCore.encryptBlock(block, keySchedule, workBuffer);
		else
			AesCore.decryptBlock(block, keySchedule, workBuffer);
	}
}

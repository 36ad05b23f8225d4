/*
 * Reads and writes an ASN.1 SEQUENCE of up to four optional fields, each explicitly tagged [0] to
 * [3], where every field falls back to a fixed default when absent. The defaults are a SHA-1
 * algorithm identifier, an MGF1 identifier over that SHA-1 identifier, and the integers 20 and 1.
 * Instances come from the no-argument constructor (all defaults), from a parsed sequence, or from
 * getInstance. toASN1Primitive writes back only the fields that differ from their defaults.
 */
package x509;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class CertRequestOptions
    extends ASN1Object
{
	
    /**
     * SHA-1 with explicit NULL parameters; equals in toASN1Primitive compares against this exact
     * form, so a SHA-1 identifier with absent parameters counts as non-default and is encoded.
     */
    public static final AlgorithmIdentifier DEFAULT_FIRST = new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE);
    public static final AlgorithmIdentifier DEFAULT_SECOND = new AlgorithmIdentifier(PKCSObjectIdentifiers.id_mgf1, DEFAULT_FIRST);
    public static final ASN1Integer DEFAULT_THIRD = new ASN1Integer(20);
    public static final ASN1Integer DEFAULT_FOURTH = new ASN1Integer(1);
    /**
     * Fields start at their defaults so that tags missing from a parsed sequence keep the default
     * value.
     */
    private AlgorithmIdentifier first = DEFAULT_FIRST;
    private AlgorithmIdentifier second = DEFAULT_SECOND;
    private ASN1Integer third = DEFAULT_THIRD;
    private ASN1Integer fourth = DEFAULT_FOURTH;


    public CertRequestOptions()
    {
    }

    public CertRequestOptions(ASN1Sequence seq)
    {
        // Every element must be a tagged object, or the cast throws ClassCastException; if a tag
        // appears twice, the later element overwrites the earlier one.
        for (int t = 0; t != seq.size(); t++)
        {
            ASN1TaggedObject to = (ASN1TaggedObject)seq.getObjectAt(t);
            switch (to.getTagNo())
            {
            case 0:
                // Explicit tagging, matching the DERTaggedObject(true, ...) used when encoding.
                first = AlgorithmIdentifier.getInstance(to, true);
            	break;
            case 1:
                second = AlgorithmIdentifier.getInstance(to, true);
            	break;
            case 2:
                third = ASN1Integer.getInstance(to, true);
            	break;
            case 3:
                fourth = ASN1Integer.getInstance(to, true);
            	break;
            default:
                throw new IllegalArgumentException("unknown tag");
            }
        }
    }

    public static CertRequestOptions getInstance(Object obj)
    {
        // A null argument is returned as null.
        if (obj instanceof CertRequestOptions || obj == null)
        {
            return (CertRequestOptions)obj;
        }
        else if (obj instanceof ASN1Sequence)
        {
            return new CertRequestOptions((ASN1Sequence)obj);
        }

        throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        // fields that still hold their default value are left out of the encoding
        ASN1EncodableVector v = new ASN1EncodableVector();

        // With all four fields at their defaults the vector stays empty, so the result is an empty
        // SEQUENCE.
        if (!first.equals(DEFAULT_FIRST))
        {
            v.add(new DERTaggedObject(true, 0, first));
        }

        if (!second.equals(DEFAULT_SECOND))
        {
            v.add(new DERTaggedObject(true, 1, second));
        }

        if (!third.equals(DEFAULT_THIRD))
        {
            v.add(new DERTaggedObject(true, 2, third));
        }
        if (!fourth.equals(DEFAULT_FOURTH))
        {
            v.add(new DERTaggedObject(true, 3, fourth));
        }
        return new DERSequence(v);
    }
    /**
     * Returns the tag [0] algorithm, or DEFAULT_FIRST if that tag was absent.
     */
    public AlgorithmIdentifier getFirst() {
		return first;
	}
    
}
